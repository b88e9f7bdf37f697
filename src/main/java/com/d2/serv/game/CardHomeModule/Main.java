/*
 * Registers both card home modules by name; CardHomeSystem looks up the card box module through
 * the name given here.
 */
package com.d2.serv.game.CardHomeModule;

import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;

/**
 * IModuleCreator.
 * 创建接口类，负责生成模块的实体对象，并管理它们。所有的实体对象在这里登记。
 */
public class Main extends IModuleCreator {
    // 构造函数，登记当前支持的所有模块
    public Main() {
        // 家园模块
    	RegisterModule( new CardBoxSystem(), "CardBoxSystem" );
        RegisterModule( new CardHomeSystem(), "CardHomeSystem" );
    }
    
}
