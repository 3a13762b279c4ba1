/*
 * A permission on file paths whose name is an Ant-style pattern. Loading the class registers the
 * read, write, delete and execute actions with PermissionClassRegistry. One permission implies
 * another when its pattern matches the other's name.
 */
package com.fenvevia.acegiext.domain;

import com.fenvevia.acegiext.permission.PermissionClassRegistry;

import java.io.Serializable;

import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;

/**
 * 文件权限
 */
public class FilePermission extends PermissionSupport implements Serializable {
	private static final String EXECUTE = "execute";
	private static final String WRITE = "write";
	private static final String READ = "read";
	private static final String DELETE = "delete";
	
	static {
		PermissionClassRegistry.registerAction(FilePermission.class,
				new Action(READ, READ));
		PermissionClassRegistry.registerAction(FilePermission.class,
				new Action(WRITE, WRITE));
		PermissionClassRegistry.registerAction(FilePermission.class,
				new Action(DELETE, DELETE));
		PermissionClassRegistry.registerAction(FilePermission.class,
				new Action(EXECUTE, EXECUTE));
	}
	
    public PathMatcher pathMatcher = new AntPathMatcher();

    /**
     * @param fileName fileName
     * @param actions action list
     */
    public FilePermission(String fileName, String actions) {
        super(fileName, actions);
    }

    /**
     * @param fileName fileName
     */
    public FilePermission(String fileName) {
        super(fileName);
    }
    
    /**
     * Unlike the two-argument constructors, this one rejects a null or empty description.
     */
    public FilePermission(Serializable id, String fileName, String actions, String description) {
    	super(id, fileName, actions, description);
    }

    public boolean checkImplies(Permission p) {
        if (pathMatcher.match(getName(), p.getName())) {
            return true;
        }
        return super.checkImplies(p);
    }
}
