/*
 * Entity the generator test builds from. goodsId, the first non-static non-final field, becomes
 * the key, and goodsName, though it has no accessors, still appears in the generated pages.
 */
package cn.renberio.tools.generator.testproject.entity.shop;

public class ShopGoods {
    public static final String TABLE = "shop_goods";
    private String goodsId;
    private Integer version;
    private String goodsName;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
