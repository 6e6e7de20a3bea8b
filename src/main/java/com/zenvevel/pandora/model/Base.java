package com.zenvevel.pandora.model;

import java.io.Serializable;

/**
   * 返回结果最基础类
   */
@SuppressWarnings({"NullableProblems", "unused"})
public class Base implements Serializable {

}
