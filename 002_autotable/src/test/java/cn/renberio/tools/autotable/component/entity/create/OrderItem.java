/*
 * Covers each supported field type for the create test; the static TABLE, the final fixed, the
 * @NoAutoTable note and the Object field must produce no column.
 */
package cn.renberio.tools.autotable.component.entity.create;

import cn.renberio.tools.autotable.annotation.NoAutoTable;

import java.math.BigDecimal;
import java.util.Date;

public class OrderItem {
    public static String TABLE = "order_item";
    private final int fixed = 1;
    private String itemId;
    private Integer amount;
    private long stock;
    private Double price;
    private float weight;
    private Boolean onSale;
    private BigDecimal cost;
    private Date createTime;
    @NoAutoTable
    private String note;
    private Object other;
}
