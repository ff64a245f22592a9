// Stands in for the app's REST backend: the data it starts with ({host} is the server's own address; seed users' password is 123456).
package com.garronor.server;

final class Seed {
    private Seed() { }

    static final String JSON = """
    {
      "users": [
        {"id": 1, "phone": "13800000001", "pwd": "123456", "nickname": "小明", "face": "{host}/files/seed_face1.png", "code": "GN0001",
         "cityId": 440100, "sex": 1, "age": 28, "height": 175, "weight": 65, "profession": 2, "signature": "喜欢美食和电影",
         "isIdCardAuthen": 2, "amount": "5000.00", "glCurrency": 1000},
        {"id": 2, "phone": "13800000002", "pwd": "123456", "nickname": "小雨", "face": "{host}/files/seed_face2.png", "code": "GN0002",
         "userType": "1", "cityId": 440100, "sex": 2, "age": 24, "height": 165, "weight": 48, "profession": 5, "signature": "陪你吃遍广州",
         "isIdCardAuthen": 2, "authenVideoStatus": 2, "isOnlineDating": 0, "isVideoChat": 0, "setTypes": "2,3,4",
         "videoUrl": "{host}/files/seed_video2.mp4", "amount": "300.00", "points": 120, "securityDepositId": 2},
        {"id": 3, "phone": "13800000003", "pwd": "123456", "nickname": "阿杰", "face": "{host}/files/seed_face3.png", "code": "GN0003",
         "userType": "1", "cityId": 440100, "sex": 1, "age": 26, "height": 180, "weight": 70, "profession": 4, "signature": "健身教练，带你运动",
         "isIdCardAuthen": 2, "authenVideoStatus": 2, "isOnlineDating": 0, "isVideoChat": 0, "setTypes": "",
         "videoUrl": "{host}/files/seed_video3.mp4", "amount": "0.00", "points": 80},
        {"id": 4, "phone": "13800000004", "pwd": "123456", "nickname": "小兰", "face": "{host}/files/seed_face4.png", "code": "GN0004",
         "cityId": 440300, "sex": 2, "age": 22, "amount": "100.00", "glCurrency": 10}
      ],
      "rings": [
        {"userId": 2, "content": "今天发现一家超好吃的茶餐厅，推荐给大家！", "images": ["{host}/files/seed_ring1.png", "{host}/files/seed_ring2.png"]},
        {"userId": 3, "content": "周末一起去天河体育中心跑步吗？", "images": []}
      ],
      "cities": [
        {"id": 110000, "parentId": 0, "areaName": "北京", "levels": "1", "lng": 116.4074, "lat": 39.9042},
        {"id": 110100, "parentId": 110000, "areaName": "北京市", "levels": "2", "lng": 116.4074, "lat": 39.9042},
        {"id": 310000, "parentId": 0, "areaName": "上海", "levels": "1", "lng": 121.4737, "lat": 31.2304},
        {"id": 310100, "parentId": 310000, "areaName": "上海市", "levels": "2", "lng": 121.4737, "lat": 31.2304},
        {"id": 440000, "parentId": 0, "areaName": "广东省", "levels": "1", "lng": 113.2665, "lat": 23.1322},
        {"id": 440100, "parentId": 440000, "areaName": "广州市", "levels": "2", "lng": 113.2644, "lat": 23.1291},
        {"id": 440300, "parentId": 440000, "areaName": "深圳市", "levels": "2", "lng": 114.0579, "lat": 22.5431}
      ],
      "types": [
        {"id": 1, "name": "视频聊天", "typeCoding": "10001", "images": "{host}/files/seed_type1.png", "bigImages": "{host}/files/seed_type1b.png",
         "summary": "足不出户，和有趣的人视频聊天", "keyWord": "", "startTime": 0, "minimumLength": 0, "maximumLength": 0, "skillColor": "#F5A623"},
        {"id": 2, "name": "约饭", "typeCoding": "10002", "images": "{host}/files/seed_type2.png", "bigImages": "{host}/files/seed_type2b.png",
         "summary": "一起去吃好吃的", "keyWord": "美食", "startTime": 9, "minimumLength": 1, "maximumLength": 4, "skillColor": "#FF6F61"},
        {"id": 3, "name": "看电影", "typeCoding": "10003", "images": "{host}/files/seed_type3.png", "bigImages": "{host}/files/seed_type3b.png",
         "summary": "找个人一起看场电影", "keyWord": "电影院", "startTime": 9, "minimumLength": 2, "maximumLength": 4, "skillColor": "#6C5CE7"},
        {"id": 4, "name": "唱K", "typeCoding": "10004", "images": "{host}/files/seed_type4.png", "bigImages": "{host}/files/seed_type4b.png",
         "summary": "麦霸陪你唱", "keyWord": "KTV", "startTime": 12, "minimumLength": 1, "maximumLength": 6, "skillColor": "#00B894"},
        {"id": 5, "name": "运动健身", "typeCoding": "10005", "images": "{host}/files/seed_type5.png", "bigImages": "{host}/files/seed_type5b.png",
         "summary": "有人陪着运动更带劲", "keyWord": "体育馆", "startTime": 7, "minimumLength": 1, "maximumLength": 3, "skillColor": "#0984E3"},
        {"id": 6, "name": "逛街", "typeCoding": "10006", "images": "{host}/files/seed_type6.png", "bigImages": "{host}/files/seed_type6b.png",
         "summary": "陪你逛街购物", "keyWord": "商场", "startTime": 9, "minimumLength": 1, "maximumLength": 5, "skillColor": "#E84393"}
      ],
      "venues": [
        {"id": "V001", "name": "粤香茶餐厅", "type": "餐饮服务;美食;中餐厅", "address": "天河路123号", "location": "113.3245,23.1367", "cityname": "广州市",
         "tel": "020-38880001", "photos": [{"title": "", "url": "{host}/files/seed_venue1.png"}], "biz_ext": {"rating": "4.5", "cost": "80.00"}},
        {"id": "V002", "name": "湘味小馆", "type": "餐饮服务;美食;湘菜", "address": "体育西路45号", "location": "113.3219,23.1338", "cityname": "广州市",
         "tel": [], "photos": [], "biz_ext": {"rating": [], "cost": "60.00"}},
        {"id": "V003", "name": "天河影城", "type": "体育休闲服务;电影院", "address": "天河路208号", "location": "113.3301,23.1380", "cityname": "广州市",
         "tel": "020-38880003", "photos": [{"title": "", "url": "{host}/files/seed_venue3.png"}], "biz_ext": {"rating": "4.7", "cost": "45.00"}},
        {"id": "V004", "name": "星光KTV", "type": "体育休闲服务;KTV", "address": "林和西路9号", "location": "113.3278,23.1452", "cityname": "广州市",
         "tel": "020-38880004", "photos": [], "biz_ext": {"rating": "4.2", "cost": []}},
        {"id": "V005", "name": "天河体育馆", "type": "体育休闲服务;体育馆", "address": "天河路299号", "location": "113.3260,23.1395", "cityname": "广州市",
         "tel": [], "photos": [], "biz_ext": {"rating": "4.6", "cost": []}},
        {"id": "V006", "name": "正佳广场", "type": "购物服务;商场", "address": "天河路228号", "location": "113.3270,23.1329", "cityname": "广州市",
         "tel": "020-38880006", "photos": [{"title": "", "url": "{host}/files/seed_venue6.png"}], "biz_ext": {"rating": "4.8", "cost": []}},
        {"id": "V007", "name": "海岸城", "type": "购物服务;商场", "address": "文心五路33号", "location": "113.9365,22.5170", "cityname": "深圳市",
         "tel": "0755-86000007", "photos": [], "biz_ext": {"rating": "4.6", "cost": []}},
        {"id": "V008", "name": "三里屯影院", "type": "体育休闲服务;电影院", "address": "三里屯路19号", "location": "116.4551,39.9370", "cityname": "北京市",
         "tel": "010-64000008", "photos": [], "biz_ext": {"rating": "4.4", "cost": "60.00"}}
      ],
      "ads": [
        {"title": "新人福利", "imageUrl": "{host}/files/seed_ad1.png", "url": "{host}/Reg.aspx?code=GN0001"},
        {"title": "视频聊天上线啦", "imageUrl": "{host}/files/seed_ad2.png", "url": ""}
      ],
      "notices": [
        {"content": "<font color='#FF9900'>小雨</font> 刚刚完成了一单约饭"},
        {"content": "<font color='#FF9900'>阿杰</font> 加入了旮旯服务者"},
        {"content": "实名认证后即可发布订单"}
      ],
      "guides": [
        {"id": 1, "imageUrl": "{host}/files/seed_guide1.png"},
        {"id": 2, "imageUrl": "{host}/files/seed_guide2.png"},
        {"id": 3, "imageUrl": "{host}/files/seed_guide3.png"}
      ],
      "problems": [
        {"id": 1, "title": "如何发布订单？", "content": "在首页选择服务类型，填写时间、地点、要求和酬金后提交即可。发布订单需先完成实名认证。"},
        {"id": 2, "title": "如何成为服务者？", "content": "完成实名认证后，在“我的”页面点击成为服务者，上传认证视频并等待审核。"},
        {"id": 3, "title": "酬金什么时候到账？", "content": "用户确认完成服务后，酬金立即转入服务者余额。"},
        {"id": 4, "title": "如何提现？", "content": "在我的账户中点击提现，填写支付宝姓名和账号，提交后等待处理。"}
      ],
      "professions": [
        {"id": 1, "name": "学生"}, {"id": 2, "name": "IT/互联网"}, {"id": 3, "name": "教师"},
        {"id": 4, "name": "健身教练"}, {"id": 5, "name": "自由职业"}, {"id": 6, "name": "其他"}
      ],
      "deposits": [
        {"id": 1, "name": "普通", "amount": "0", "image": "{host}/files/seed_bond1.png"},
        {"id": 2, "name": "白银", "amount": "500", "image": "{host}/files/seed_bond2.png"},
        {"id": 3, "name": "黄金", "amount": "1000", "image": "{host}/files/seed_bond3.png"},
        {"id": 4, "name": "钻石", "amount": "2000", "image": "{host}/files/seed_bond4.png"}
      ],
      "glPackages": [
        {"id": 1, "money": "10", "glbNumber": "100"},
        {"id": 2, "money": "50", "glbNumber": "520"},
        {"id": 3, "money": "100", "glbNumber": "1100"},
        {"id": 4, "money": "500", "glbNumber": "5800"}
      ],
      "privileges": [
        {"id": 1, "name": "新人", "img": "{host}/files/seed_medal1.png", "points": 0},
        {"id": 2, "name": "靠谱达人", "img": "{host}/files/seed_medal2.png", "points": 60},
        {"id": 3, "name": "信用之星", "img": "{host}/files/seed_medal3.png", "points": 100},
        {"id": 4, "name": "金牌伙伴", "img": "{host}/files/seed_medal4.png", "points": 200}
      ],
      "config": {
        "UserReg": "<h3>旮旯用户注册协议</h3><p>欢迎注册旮旯。注册即表示您同意遵守本平台的服务规则，文明交友，守法约会，不发布违法信息。</p>",
        "About": "<h3>关于旮旯</h3><p>旮旯是一个陪伴服务平台：发布约饭、看电影、运动等线下订单或视频聊天，结识身边有趣的人。</p>",
        "VersionUpdate": "1*1.0*{host}/files/garronor.apk*当前已是最新版本",
        "MarginIntroduction": "<p>缴纳保证金可提升信誉等级，获得更多订单。保证金可随时申请退还。</p>",
        "buymember": "30",
        "MembershipRights": "<p>会员可查看动态中的私密照片，并享有专属标识。</p>",
        "MemberEffectiveDays": "30",
        "PurchaseGlbNotes": "<p>旮旯币用于视频聊天计费，购买后不可退还。</p>",
        "RealNameAuthentication": "<p>完成实名认证后即可获得推荐码，邀请好友一起加入旮旯。</p>",
        "LineDateTimeNumber": "60",
        "VideoPayGlCurrency": "10",
        "AddPointMethod": "<p>完成订单并获得好评可增加信用分，差评将扣除信用分。</p>",
        "PointRule": "<p>信用分初始为60分。每获得一次好评加2分，每获得一次差评减2分。</p>"
      }
    }
    """;
}
