-- Schema of the organization part for MySQL/MariaDB, laid after the core's security-schema-mysql.sql
-- (which already holds the user_organization and role_organization links). "$tablePrefix$" stands
-- for the table.prefix setting (empty by default): replace it before running the script, e.g.
--   sed 's/\$tablePrefix\$//g' organization-schema-mysql.sql | mariadb -uroot yourdb
-- Every table is created only when it does not exist yet.

create table if not exists $tablePrefix$organization (
  id int not null primary key,
  name varchar(100) not null,
  fullName varchar(255),
  parentId int,
  description varchar(255),
  location varchar(255),
  orderNo int,
  companyId varchar(64)
);
