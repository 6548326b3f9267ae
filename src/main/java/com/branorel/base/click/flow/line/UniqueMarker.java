package com.branorel.base.click.flow.line;

/**
 * UniqueMarker for use
 *
 * @Description 唯一标识
 * @param <T>
 */
public interface UniqueMarker<T> {

    /**
     * 返回唯一标识（该类实现类需要确保该方法返回值的唯一性）
     * @return
     */
    T getUniqueMarker();
}
