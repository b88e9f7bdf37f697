package com.d2.serv.game.Kernel.KernelPublic;

/**
 * 逻辑模块: 先 Initialize (取得内核, 查找其它模块), 再 ThreadInitialize (注册回调, 读资源), 关闭时 Destroy
 */
public interface IModule {
	/**
	 * Runs before ThreadInitialize, so FindModule can be used here.
	 */
	boolean Initialize(IKernel kernel);

	/**
	 * Register callbacks and load resources here.
	 */
	boolean ThreadInitialize(IKernel kernel);

	boolean Destroy();
}
