/*
 * Declares the routing contract: register an object by reflection, dispatch a callback by its
 * type, and look up a stored object.
 */
package com.telrolia.sdk.spInsert.api;

import com.telrolia.sdk.callback.SPCallback;

/**
 *    父类需要实现的方法，如果需要修改，SPCallback的type等参数，变量修改时需要注意
 *
 */

public interface SPOpenAPI {
	boolean addSPInsert(String className,String methodName);
	boolean excuteMSG(SPCallback spCallBack);//执行任务
	SPInsertAPI getSPInsert(String className);//取出接入对象
}
