package com.branorel.base.click.flow.line;

import java.util.Date;

/**
 * LineDeclarationCycle for use
 *
 * @Description 定义行声明周期，声明周期的定义时基于[点]开始到结束
 * @see PointInfo
 */
public interface LineDeclarationCycle {

    /**
     * 获取线周期声明第一个点的创建时间。
     * @return
     */
    Date getCreatetime();

    /**
     * 获取线周期最后一个点的创建时间
     * @return
     */
    Date getEndTime();
}
