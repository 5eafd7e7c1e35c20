package com.draronia.ablib.types;

/**
 * 所有接口返回的数据类型的标记接口
 */
public interface AbType {

}
