/*
 * Holds the membership intro that Gson fills from the vipinfo response: contact HTML, privilege
 * image URLs, a banner image and the packages on sale. Only getters are declared, so the object is
 * read-only once parsed, and any field whose key is missing from the JSON stays null.
 */
package com.evvifen.student.paycenter.member;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 会员介绍，由 Gson 从 vipinfo 的整个响应解析而来。
 */
@Keep
public class MemberIntro {

    /**
     * Contact text, HTML.
     */
    private String phone;
    /**
     * Image URLs of the privileges.
     */
    private List<String> privilege;
    /**
     * Each package keeps its prices as strings, so a caller parses discountPrice and oldPrice
     * before comparing or adding them.
     */
    private List<ProductEntity> product;
    private String bannerImage;

    public String getPhone() {
        return phone;
    }

    public List<String> getPrivilege() {
        return privilege;
    }

    public List<ProductEntity> getProduct() {
        return product;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    /**
     * 会员套餐，价格为字符串。
     */
    @Keep
    public static class ProductEntity {
        private String goodsId;
        private String productName;
        private String discountPrice;
        private String oldPrice;

        public String getGoodsId() {
            return goodsId;
        }

        public String getProductName() {
            return productName;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }

        public String getOldPrice() {
            return oldPrice;
        }
    }
}
