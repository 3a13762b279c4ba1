-- Schema of the core for MySQL/MariaDB. "$tablePrefix$" stands for the table.prefix setting
-- (empty by default): replace it before running the script, e.g.
--   sed 's/\$tablePrefix\$//g' security-schema-mysql.sql | mariadb -uroot yourdb
-- Every table is created only when it does not exist yet.

create table if not exists $tablePrefix$user (
  id int not null auto_increment primary key,
  staffId varchar(64),
  name varchar(100) not null,
  realName varchar(100),
  password varchar(100),
  enabled tinyint(1) not null default 1,
  createDate timestamp null default current_timestamp,
  removed tinyint(1) not null default 0,
  companyId varchar(64)
);

create table if not exists $tablePrefix$role (
  id int not null primary key,
  name varchar(100) not null,
  description varchar(255),
  companyId varchar(64)
);

create table if not exists $tablePrefix$permission (
  id int not null primary key,
  objectname varchar(255) not null,
  type varchar(255) not null,
  actions varchar(255),
  description varchar(255),
  companyId varchar(64)
);

create table if not exists $tablePrefix$resource (
  id int not null primary key,
  name varchar(255) not null,
  type varchar(32) not null,
  parentId int,
  description varchar(255),
  companyId varchar(64)
);

create table if not exists $tablePrefix$usergroup (
  id int not null primary key,
  name varchar(100) not null,
  description varchar(255),
  companyId varchar(64)
);

create table if not exists $tablePrefix$user_role (
  id int not null auto_increment primary key,
  userId int not null,
  roleId int not null
);

create table if not exists $tablePrefix$user_usergroup (
  id int not null primary key,
  userId int not null,
  groupId int not null
);

create table if not exists $tablePrefix$role_permission (
  id int not null primary key,
  roleId int not null,
  permissionId int not null
);

create table if not exists $tablePrefix$role_hierarchy (
  id int not null auto_increment primary key,
  roleId int not null,
  parentRoleId int not null
);

create table if not exists $tablePrefix$user_organization (
  id int not null primary key,
  userId int not null,
  organizationId int not null
);

create table if not exists $tablePrefix$role_organization (
  id int not null primary key,
  roleId int not null,
  organizationId int not null
);

create table if not exists $tablePrefix$table_metadata (
  id bigint not null primary key,
  tableName varchar(100) not null,
  tableLabel varchar(255),
  className varchar(255),
  description varchar(255)
);

create table if not exists $tablePrefix$field_metadata (
  id bigint not null primary key,
  tableMetaDataId bigint,
  fieldName varchar(100) not null,
  fieldLabel varchar(255),
  fieldType int not null,
  enabled tinyint(1) not null default 1,
  restriction varchar(255),
  description varchar(255)
);

create table if not exists $tablePrefix$acl_model_query (
  id bigint not null primary key,
  tableName varchar(100) not null,
  queryString varchar(1000) not null,
  parentId bigint,
  sid bigint,
  inheriting tinyint(1) not null default 0,
  companyId varchar(64)
);

-- AclSidDaoImpl gives its statements a plain string and no table prefix, so the two tables it
-- reads have none. sid is a role name, or a user name when principal is 1.
create table if not exists acl_sid (
  id bigint not null primary key,
  principal tinyint(1) not null default 0,
  sid varchar(100) not null
);

-- The where clause of a sid on a table, for one operation mask (select 1, update 2, insert 8,
-- delete 16).
create table if not exists acl_where_clause (
  id bigint not null primary key,
  sid bigint not null,
  tableName varchar(100) not null,
  mask int not null,
  whereClause varchar(1000) not null
);
