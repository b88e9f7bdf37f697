package com.d2.client.user;

/**
 * Adds no state or behaviour to ScreenName; equals still tells it apart from a ScreenName or
 * RealName because that check compares exact classes.
 */
public class NickName extends ScreenName {
    public NickName() {
        super();
    }
    
    /**
     * Construts a NickName with the default NameSpace ID and the given
     * nickname String.
     * 
     * @param  name  to used by the NickName.
     */
    public NickName(String name) {
        // The name is trimmed and given the default NameSpace; a null name throws a
        // NullPointerException.
        super(name);
    }
    
    /**
     * Construts a NickName with the given NameSpace ID and the given
     * nickname String.
     * 
     * @param  nsId  NameSpace ID of the NickName.
     * @param  name  to used by the NickName.
     */
    public NickName(NameSpaceId nsId, String name) {
        super(nsId, name);
    }
}
