package com.ximalaya.ting.kid.domain.model.content;

/** What the content service answers for a resource: an album, a course or a picture book. */
public interface Content {
}
