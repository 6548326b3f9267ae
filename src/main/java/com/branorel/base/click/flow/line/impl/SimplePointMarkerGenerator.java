/*
 * Issues point markers from Redis counters. Each call resets the key's lifetime to the hours left
 * in the day and then increments it atomically. getUniqueMarker uses one key per day, in yyyyMMdd
 * form.
 */
package com.branorel.base.click.flow.line.impl;

import com.branorel.base.click.flow.line.PointMarkerGenerator;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * SimplePointMarkerGenerator for use
 *
 * @Description 唯一点标识生成器
 */
public class SimplePointMarkerGenerator  implements PointMarkerGenerator {

    // 用于存储数据
    RedisTemplate<String,String>  template;

    /**
     * 生成唯一标识
     * @param uniqueMarkerOfLine 唯一线标识
     * @return
     */
    @Override
    public long generator(String uniqueMarkerOfLine) {
        // Expiry runs before the increment, so on a key that does not yet exist it has no effect,
        // and the first marker gets no TTL until the next call. At hour 23 the TTL is 1 hour.
        template.expire(uniqueMarkerOfLine,24-LocalDateTime.now().getHour(), TimeUnit.HOURS);
        return template.opsForValue().increment(uniqueMarkerOfLine);
    }

    public SimplePointMarkerGenerator(RedisTemplate<String, String> template) {
        this.template = template;
    }

    @Override
    public Long getUniqueMarker() {
        return generator(DateFormatUtils.format(new Date(),"yyyyMMdd"));
    }
}
