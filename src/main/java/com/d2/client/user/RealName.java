package com.d2.client.user;

/**
 * Adds no state or behaviour to ScreenName; equals still tells it apart from a NickName or
 * ScreenName because that check compares exact classes.
 */
public class RealName extends ScreenName {
    public RealName() {
        super();
    }
    
    /**
     * Construts a RealName with the default NameSpace ID and the given
     * RealName String.
     * 
     * @param  name  to used by the RealName.
     */
    public RealName(String name) {
        super(name);
    }
    
    /**
     * Construts a RealName with the given NameSpace ID and the given
     * RealName String.
     * 
     * @param  nsId  NameSpace ID of the RealName.
     * @param  name  to used by the RealName.
     */
    public RealName(NameSpaceId nsId, String name) {
        super(nsId, name);
    }
}
