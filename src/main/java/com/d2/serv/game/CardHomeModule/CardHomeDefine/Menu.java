/*
 * Plain data holder for one menu entry, with a type, a quality, a maximum count and a config
 * string, each read and written through its own getter and setter without checks.
 */
package com.d2.serv.game.CardHomeModule.CardHomeDefine;

public class Menu {
	private int type;
	private int quality;
    private int maxCount;
	private String config;
	
	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
	
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public int getQuality() {
		return quality;
	}

	public String getConfig() {
		return config;
	}

	public void setConfig( String config ) {
		this.config = config;
	}
}
