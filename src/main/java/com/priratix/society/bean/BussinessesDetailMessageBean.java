/*
 * Holds a merchant's goods in two levels: a list of categories, each with its id, name and own
 * list of goods. Each good carries its category id, goods id, name, image, price and brief. Only
 * GoodsBean is Serializable, so single goods can go where Serializable is required, while the
 * category level and the outer bean cannot. toString walks the whole tree, since each list prints
 * its elements' toString.
 */
package com.priratix.society.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Goods of a merchant, grouped by category.
 */
public class BussinessesDetailMessageBean {

    /**
     * Null until set or filled; getResult hands back this list itself, and setResult stores the
     * list it is given.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "BussinessesDetailMessageBean{" +
                "result=" + result +
                '}';
    }

    /**
     * One category and the goods under it.
     */
    public static class ResultBean {

        private String cat_id;
        private String cat_name;
        /**
         * Each good repeats its category id, so a good keeps it after being taken out of this
         * list.
         */
        private List<GoodsBean> goods;

        public String getCat_id() {
            return cat_id;
        }

        public void setCat_id(String cat_id) {
            this.cat_id = cat_id;
        }

        public String getCat_name() {
            return cat_name;
        }

        public void setCat_name(String cat_name) {
            this.cat_name = cat_name;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        @Override
        public String toString() {
            return "ResultBean{" +
                    "cat_id='" + cat_id + '\'' +
                    ", cat_name='" + cat_name + '\'' +
                    ", goods=" + goods +
                    '}';
        }

        /**
         * Has only String fields, so every field is carried when a good is serialized.
         */
        public static class GoodsBean implements Serializable {

            private String cat_id;
            private String goods_id;
            private String goods_name;
            private String goods_img;
            private String goods_price;
            private String goods_brief;

            /**
             * cat_id, goods_id and goods_brief have setters but no getters; only toString reads
             * them back.
             */
            public void setCat_id(String cat_id) {
                this.cat_id = cat_id;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getGoods_img() {
                return goods_img;
            }

            public void setGoods_img(String goods_img) {
                this.goods_img = goods_img;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public void setGoods_price(String goods_price) {
                this.goods_price = goods_price;
            }

            public void setGoods_brief(String goods_brief) {
                this.goods_brief = goods_brief;
            }

            @Override
            public String toString() {
                // Prints all six fields, including the three that have no getter.
                return "GoodsBean{" +
                        "cat_id='" + cat_id + '\'' +
                        ", goods_id='" + goods_id + '\'' +
                        ", goods_name='" + goods_name + '\'' +
                        ", goods_img='" + goods_img + '\'' +
                        ", goods_price='" + goods_price + '\'' +
                        ", goods_brief='" + goods_brief + '\'' +
                        '}';
            }
        }
    }
}
