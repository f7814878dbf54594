package com.ximalaya.ting.kid.domain.model.biz

/** Something that can be sold; its price terms come from the implementing type. */
interface Product
