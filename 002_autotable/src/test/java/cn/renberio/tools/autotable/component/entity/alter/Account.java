/*
 * Entity that the alter test syncs against a mismatched existing account table.
 */
package cn.renberio.tools.autotable.component.entity.alter;

public class Account {
    private String id;
    private Integer age;
    private String name;
}
