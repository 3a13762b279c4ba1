/*
 * Chooses the SqlDecorator that rewrites SQL: a named class is loaded reflectively, otherwise a
 * fresh JdbcSqlDecorator is returned.
 */
package com.fenvevia.acegiext.util.decorator;

/**
 * 装饰者管理器
 * 这个类通过返回SqlDecorator接口，来实现多态？
 * 如果className=null 则返回默认的装饰者JdbcSqlDecorator
 * @see JdbcSqlDecorator 通用的jdbc装饰者
 *
 */
public class DecoratorManager {


	public static SqlDecorator getDefaultDecorator(){
		return new JdbcSqlDecorator();
	}
	/**
	 * 通过类路径className创建Decorator的实例，然后返回的这个Decorator用来装饰sql语句——为整条语句加上where 子句
	 * 如果className=null 则返回默认的装饰者JdbcSqlDecorator
	 * @param className
	 * @return
	 */
	public static SqlDecorator getDefinedDecorator(String className){
		try{
			if(className!=null){
				// The class needs a public no-argument constructor and must implement
				// SqlDecorator; any failure, even a bad cast, is rewrapped as RuntimeException.
				Class decoratorClass=Class.forName(className);
				return (SqlDecorator) decoratorClass.newInstance();
			}
			return getDefaultDecorator();
		}catch(Exception ex){
			throw new RuntimeException(ex);
		}
	}
}
