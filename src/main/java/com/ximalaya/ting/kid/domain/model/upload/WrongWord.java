package com.ximalaya.ting.kid.domain.model.upload;

import java.util.List;

/** The indices of the words read wrongly in a follow-read recording. */
public class WrongWord {

    public List<Integer> wrongWord;
}
