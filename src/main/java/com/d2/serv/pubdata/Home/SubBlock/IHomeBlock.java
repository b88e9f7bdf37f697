/*
 * Home block contract: the domain server callbacks plus a hook that resolves other blocks after
 * initialization.
 */
package com.d2.serv.pubdata.Home.SubBlock;

import com.d2.serv.pubdata.Domain.IDomainServer;

public interface IHomeBlock  extends IDomainServer {
	
	/*在这里添加本模块需要使用的其他模块(必须保证此时以添加模块已经填充数据，即已经调用了其InitServer)*/
	public void AddDependBlock();

}
