/*
 * Defines named, numbered operation kinds. It offers five shared constants with single-bit ids and
 * a NullOperation with no id or name, all built from a private subclass whose setters throw.
 * Instances made through the public constructors stay mutable.
 */
package com.fenvevia.acegiext.util;

/**
 * <p>
 * 标识权限的行为操作
 * 
 */
public class ActionConstants {

    /**
     * Ids are distinct powers of two (1, 2, 4, 8, 16), so they can be combined in one int with
     * bitwise OR; for example, READ|WRITE is 12.
     */
    public final static ActionConstants ACCESS = new Immutable(0x01, "ACCESS");
	public final static ActionConstants INVOKE = new Immutable(0x02, "INVOKE");
	public final static ActionConstants READ = new Immutable(0x04, "READ");
	public final static ActionConstants WRITE = new Immutable(0x08, "WRITE");
	public final static ActionConstants DELETE = new Immutable(0x10, "DELETE");

	/**
	 * Both id and name are null, so toString gives "null,null,null".
	 */
	public final static ActionConstants NullOperation = new Immutable(null, null);
    
    private Integer id;
    private String name;
    private String description;
    
    public ActionConstants(Integer id, String name, String description) {
    	this.id = id;
    	this.name = name;
    	this.description = description;
    }

    public ActionConstants(Integer id, String name) {
    	this(id, name, null);
    }
    
    public ActionConstants(String name) {
    	this(null, name, null);
    }
    
    public ActionConstants(String name, String description) {
    	this(null, name, description);
    }
    
    private ActionConstants() {
    }
    
    public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Joins all three fields with commas and prints null for unset ones; for example, READ gives
	 * "4,READ,null".
	 */
	public String toString() {
		return id+","+name+","+description;
	}

	private final static class Immutable extends ActionConstants {
		private final static String message="May not modify ActionConstants constant.";
	
		public Immutable(Integer id, String name) {
			super(id, name);
		}
		
		private Immutable(Integer id, String name, String description) {
			super(id, name, description);
		}
		
		/**
		 * Every setter is overridden to throw UnsupportedOperationException, so the shared
		 * constants cannot be changed through their public setters.
		 */
		@Override
		public void setId(Integer id) {
			throw new UnsupportedOperationException(message);
		}

		@Override
		public void setName(String name) {
			throw new UnsupportedOperationException(message);
		}

		@Override
		public void setDescription(String description) {
			throw new UnsupportedOperationException(message);
		}
	}	
}
