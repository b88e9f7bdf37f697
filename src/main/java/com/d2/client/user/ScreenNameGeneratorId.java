/*
 * A fixed set of generator identifiers, each registered by key at construction so getById can find
 * it and deserialization can map back to the registered instance.
 */
package com.d2.client.user;

import java.io.Serializable;
import java.util.HashMap;

/** Identifies the type of ScreenNameGenerator to use.
  */
public class ScreenNameGeneratorId implements  Serializable { 
   /**
    * This map must be declared above GENERAL, because static initializers run in order and the
    * constructor writes into it.
    */
   private static HashMap sMap = new HashMap();

   public static ScreenNameGeneratorId GENERAL = new ScreenNameGeneratorId("GENERAL");

   private String mKey;

   private ScreenNameGeneratorId(String key) {
      mKey = key;
      sMap.put(key, this);
   }

   public String getId() { return mKey; }

   public static ScreenNameGeneratorId getById(String id) {
      return ( ScreenNameGeneratorId ) sMap.get(id);
   }

   private Object readResolve() {
      return ScreenNameGeneratorId.getById(mKey);
   }

   public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append("ScreenNameGeneratorId[");
      sb.append(mKey);
      sb.append("]");
      return sb.toString();
   }
}
