package com.dramevan.writing.login.bean.request;

/**
 * Describe: 请求数据为空的对象实体类
 */
public class EmptyObject {

    // 空实体对象无需提供任何变量或方法
}
