/*
 * Generic wrapper holding two lists of work-table rows of type T.
 */
package com.fenvolin.lib.im.request.http.bean.worktable;

import java.util.List;

//dataList的元素类型：WorkTimeBean,WorkloadBean,WorkPerformanceBean
public class WorkTableListBean<T> {

	public List<T> workTimeList, dataList;
}
