/*
 * Runtime-visible annotation; name is the key under which GscModuleMethodHandler registers the
 * module.
 */
package com.base.bridge.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记一个可被页面按名字调用的桥模块
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface GscModule {
    String name();
}
