/*
 * Supplies fixed name lists for a city picker: eight hot cities and one district array for each.
 * Nothing ties a city to its array but position, so HOTCITY[0] goes with BEIJINGDIS and HOTCITY[7]
 * with HANGZHOUDIS, and adding a city needs a matching array in the same place.
 */
package com.priratix.society.conf;

/**
 * The hot cities of the city picker and their districts, in the same order.
 */
public class Constants {

    public static final String[] HOTCITY = {"北京市", "上海市", "广州市", "深圳市", "武汉市", "长沙市", "南京市", "杭州市"};

    public static final String[] BEIJINGDIS = {"东城区", "西城区", "朝阳区", "丰台区", "石景山区", "海淀区", "门头沟区", "房山区",
            "通州区", "顺义区", "昌平区", "大兴区", "怀柔区", "平谷区", "密云区", "延庆区"};

    public static final String[] SHANGHAIDIS = {"黄浦区", "徐汇区", "长宁区", "静安区", "普陀区", "虹口区", "杨浦区", "闵行区",
            "宝山区", "嘉定区", "浦东新区", "金山区", "松江区", "青浦区", "奉贤区", "崇明区"};

    public static final String[] GUANGZHOUDIS = {"荔湾区", "越秀区", "海珠区", "天河区", "白云区", "黄埔区", "番禺区", "花都区",
            "南沙区", "从化区", "增城区"};

    public static final String[] SHENZHENGDIS = {"罗湖区", "福田区", "南山区", "宝安区", "龙岗区", "盐田区", "龙华区", "坪山区",
            "光明区"};

    public static final String[] WUHANDIS = {"江岸区", "江汉区", "硚口区", "汉阳区", "武昌区", "青山区", "洪山区", "东西湖区",
            "汉南区", "蔡甸区", "江夏区", "黄陂区", "新洲区"};

    /**
     * Not every entry ends in 区: this array holds one 县 and two 市 entries, so code must not strip
     * or require a fixed suffix.
     */
    public static final String[] CHANGSHADIS = {"芙蓉区", "天心区", "岳麓区", "开福区", "雨花区", "望城区", "长沙县", "浏阳市",
            "宁乡市"};

    public static final String[] NANJINGDIS = {"玄武区", "秦淮区", "建邺区", "鼓楼区", "浦口区", "栖霞区", "雨花台区", "江宁区",
            "六合区", "溧水区", "高淳区"};

    public static final String[] HANGZHOUDIS = {"上城区", "拱墅区", "西湖区", "滨江区", "萧山区", "余杭区", "临平区", "钱塘区",
            "富阳区", "临安区", "桐庐县", "淳安县", "建德市"};
}
