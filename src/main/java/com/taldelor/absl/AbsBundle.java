/*
 * Wraps either a Properties table or an Android Bundle behind one string and serializable
 * get-and-put API, so callers use the same keys whichever store they were given. The constructor
 * picks the store once, and each method then acts only on that store, not on the inherited
 * Properties table.
 */
package com.taldelor.absl;

import android.os.Bundle;

import java.io.Serializable;
import java.util.Properties;

public class AbsBundle extends Properties {
	private Properties properties;
	  private Bundle bundle;

	  /**
	   * Any source that is neither a Properties nor a Bundle, null included, throws
	   * NullPointerException, so exactly one of the two fields is set.
	   */
	  public AbsBundle(Object source)
	  {
	    if ((source instanceof Properties))
	    {
	      this.properties = ((Properties)source);
	      return;
	    }
	    if ((source instanceof Bundle))
	    {
	      this.bundle = ((Bundle)source);
	      return;
	    }
	    throw new NullPointerException();
	  }

	  public Serializable getSerializable(String key)
	  {
	    Serializable value = null;
	    // Properties.getProperty returns only String values, so a non-String value stored through
	    // putSerializable reads back as null here.
	    if (this.properties != null)
	      value = (Serializable)this.properties.getProperty(key);
	    if (this.bundle != null)
	      value = this.bundle.getSerializable(key);
	    return value;
	  }

	  public String getString(String key)
	  {
	    String value = null;
	    if (this.properties != null)
	      value = this.properties.getProperty(key);
	    if (this.bundle != null)
	      value = this.bundle.getString(key);
	    return value;
	  }

	  public void putSerializable(String key, Serializable value)
	  {
	    if (this.properties != null)
	      this.properties.put(key, value);
	    if (this.bundle != null)
	      this.bundle.putSerializable(key, value);
	  }

	  public void putString(String key, String value)
	  {
	    if (this.properties != null)
	      this.properties.put(key, value);
	    if (this.bundle != null)
	      this.bundle.putString(key, value);
	  }
}
