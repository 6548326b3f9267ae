package com.branorel.base.click.flow.anno;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;

/**
 * 记录流量点.
 * 定义规则:
 *  value() = lineName;-类似一个标识id.
 *  describe() = "此流量点,进行了什么样的功能".
 *  lineUniqueMarkerGenerator() = 生成请求线唯一标记的类
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FlowPoint {

    /**
     * 每个流量点的标识
     */
    String value();



    /**
     * 此流量点,进行了什么样的功能
     */
    @AliasFor("value")
    String describe() default "";

    /**
     * 这条线请求的标记者
     */
    Class<?> lineUniqueMarkerGenerator() default Void.class;

    /**
     * 流量点标记器,用于给点生成标识
     */
    Class<?> pointMarkerGenerator() default Void.class;


    /**
     * 对点进行收集的收集器
     */
    Class<?> flowSink() default Void.class;


}
