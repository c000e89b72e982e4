package com.telvator.model.constant;

/**
 * 存放intentfilter
 */

public class IntentConstant {

    //intent 前缀
    private static final String intent = "com.telvator.intent.";

    //broad 广播前缀
    private static final String broad = intent + "broad.";

    //activity 界面前缀
    private static final String activity = intent + "activity.";

    //更新主机
    public static final String UPDATEHOST = broad + "update host";


    /**
     * 常收广播
     */
    //刷新状态
    public static final String RefreshState = broad + "RefreshState";
    //确认收到帧
    public static final String Confirm = broad + "Confirm";
    //主机上传
    public static final String HostSend = broad + "HostSend";
    //连接断开广播
    public static final String DISCONNECTED = broad + "Disconnected";
    //心跳
    public static final String HeartBeat = broad + "HeartBeat";
    //用户管理
    public static final String UserInfo = broad + "UserInfoMana";
    //用户登陆
    public static final String Login = broad + "Login";
    //用户登陆初始数据
    public static final String LoginInit = broad + "LoginInit";
    //用户注册主机
    public static final String NetRegistHost = broad + "NetRegistHost";
    //用户删除主机
    public static final String NetDelHost = broad + "NetDelHost";
    //添加编辑责任范围
    public static final String AddEditApply = broad + "AddEditApply";
    //设备添加
    public static final String DevRegist = broad + "DevRegist";
    //编辑设备信息广播
    public static final String EditDevInfo = broad + "EditDevInfo";
    //场景添加或修改
    public static final String AddUpdateScene = broad + "AddUpdateScene";
    //匹配传感器
    public static final String SensorBind = broad + "SensorBind";
    //传感器动作
    public static final String SensorAction = broad + "SensorAction";
    //场景绑定
    public static final String ScenePanelBind = broad + "ScenePanelBind";
    //传感器联动绑定
    public static final String SecurityLinkedBind = broad + "SecurityLinkedBind";
    //安防日志
    public static final String Sensor = broad + "Sensor";

    /**
     * 常用广播
     */
    //绑定抽屉锁
    public static final String RelayBindElec = broad + "RelayBindElec";
    //非当前网络
    public static final String NONETWORK = "there is no network";
    //重新链接网络
    public static final String RELINK = "network re-link";
    //刷新gridview数据
    public static final String REFRESH_DATA = "refresh gridview data";
    //开启服务
    public static final String STARTDISSERVICE = broad + "disservice";

    //帧序号和data参数广播，
    public static final String position = broad + "position";
    /**
     * Parameter key under the broadcast prefix, giving "com.telvator.intent.broad.frameSn"; keep it
     * distinct from every action name built on the same prefix.
     */
    public static final String frameSn = broad + "frameSn";
    /**
     * Parameter key for the data that goes with frameSn; the value is
     * "com.telvator.intent.broad.tData".
     */
    public static final String tData = broad + "tData";
    /**
     * Written as intent + "activity.opType", which equals activity + "opType"; because the segment
     * is spelled out here, an edit to the activity prefix does not change this key.
     */
    public static final String opType = intent + "activity.opType";
    /**
     * Spells out the activity segment the same way as opType, so it does not follow the activity
     * prefix either.
     */
    public static final String btnCode = intent + "activity.btnCode";
    /**
     * Same spelled-out activity segment as opType and btnCode.
     */
    public static final String bindOp = intent + "activity.bindOp";

    //数据帧有关参数
    public static final String frameSnD7 = broad + "frameSnD7";
    /**
     * The frame field keys all share the broad prefix, e.g. command becomes
     * "com.telvator.intent.broad.command"; sender and receiver must both use these constants so the
     * strings match.
     */
    public static final String command = broad + "command";
    public static final String dataLen = broad + "dataLen";
    public static final String recvData = broad + "recvData";
    public static final String result = broad + "result";
    public static final String pType = broad + "pType";
    public static final String hostAddr = broad + "hostAddr";
    /**
     * A separate key from hostAddr, so a login host address and a frame host address can ride in
     * one Intent without one overwriting the other.
     */
    public static final String loginHostAddr = broad + "loginHostAddr";
    public static final String recvBuffer = broad + "recvBuffer";
    //场景面板解绑
    public static final String ScenePanelUnBind = broad + "ScenePanelUnBind";
    //删除结果
    public static final String delResult = broad + "delResult";
    //删除场景
    public static final String SceneDel = broad + "SceneDel";
    //发送数据
    public static final String SendDataFrame = broad + "SendDataFrame";
    //主机同步数据
    public static final String HostSignInServer = broad + "HostSignInServer";
    //添加编辑区域
    public static final String AddEditFloor = broad + "AddEditFloor";
    //删除责任范围
    public static final String ApplyDel = broad + "ApplyDel";
    //删除区域
    public static final String DelFloor = broad + "DelFloor";
    //删除设备
    public static final String DevDel = broad + "DevDel";
    //场景控制
    public static final String SceneCtrl = broad + "SceneCtrl";
    //窗帘
    public static final String CurtainCtrl = broad + "CurtainCtrl";
    //智能床
    public static final String SmartBedCtrl = broad + "SmartBedCtrl";
    //调光
    public static final String DimmingCtrl = broad + "DimmingCtrl";
    //电锁
    public static final String DoorLock = broad + "DoorLock";
    //门铃
    public static final String DoorBell = broad + "DoorBell";
    //设置系统参数
    public static final String SetSysParam = broad + "SetSysParam";
    //查询系统参数
    public static final String QuerySysParam = broad + "QuerySysParam";
    //查询设备参数
    public static final String QueryDevInfo = broad + "QueryDevInfo";
    //RGB命令
    public static final String RGBCtrl = broad + "RGBCtrl";
    //栋梁机
    public static final String BTR = broad + "BTR";
    //异常
    public static final String Exception = broad + "Exception";
    //场景控制对应界面
    public static final String ShowTypeName = broad + "ShowTypeName";
    /**
     * Parameter key that goes with the ShowTypeName action above.
     */
    public static final String typeName = broad + "typeName";
    //红外探测
    public static final String IRID = broad + "IRID";
    //智能锁
    public static final String SmartLock = broad + "SmartLock";
    //机械手
    public static final String Manipulator = broad + "Manipulator";
    //搜索服务器地址
    public static final String AppSurchHost = broad + "AppSurchHost";
    //主机返回服务器地址
    public static final String HostSurchHost = broad + "HostSurchHost";

    //修改门锁 管理员密码
    public static final String UpdateDoorpass = broad + "UpdateDoorpass";
    //添加场景项
    public static final String addSceneItem = broad + "addSceneItem";

    //停止服务
    public static final String StopBinderService = broad + "StopBinderService";

    /**
     * 常用界面
     */
    //楼层界面
    public static final String HR_FloorInfo = activity + "HR_FloorInfo";
    //传感器基类
    public static final String HR_SensorBase = activity + "HR_SensorBase";
    //执行机构界面
    public static final String GridItem = activity + "GridItem";
    //添加绑定设备界面
    public static final String AddBindItem = activity + "AddBindItem";
    //楼层房间界面
    public static final String HRCum_RoomInFloor = activity + "HRCum_RoomInFloor";
    //门锁类
    public static final String HR_DoorLock = activity + "HR_DoorLock";

    /**
     * 房间信息
     */
    //调光 
    public static final String HR_DimmingLight = activity + "HR_DimmingLight";
    //RGB灯 
    public static final String HR_RGBLight = activity + "HR_RGBLight";
    //智能床 
    public static final String HR_SmartBed = activity + "HR_SmartBed";
    //智能锁 
    public static final String HR_SmartLock = activity + "HR_SmartLock";
    //机械手 
    public static final String HR_Manipulator = activity + "HR_Manipulator";
    //窗帘
    public static final String HR_CurtainCtrlDev = activity + "HR_CurtainCtrlDev";
    //责任范围
    public static final String HR_ApplyDev = activity + "HR_ApplyDev";
    //场景
    public static final String HR_Scene = activity + "HR_Scene";
    //任务
    public static final String HR_Task = activity + "HR_Task";

    /**
     * Uses the activity prefix like the other HR_ entries, giving
     * "com.telvator.intent.activity.HR_HumiditySensor".
     */
    public static final String HR_HumiditySensor = activity + "HR_HumiditySensor";
    //    温度
    public static final String HR_TempDampSensor = activity + "HR_TempDampSensor";
    //气敏
    public static final String HR_GasSensor = activity + "HR_GasSensor";
    //太阳辐射
    public static final String HR_SolarSensor = activity + "HR_SolarSensor";
    //用户信息
    public static final String HR_UserInfo = activity + "HR_UserInfo";
    //红外存储
    public static final String IRStudy = broad + "IRStudy";
    //红外发送
    public static final String IRSend = broad + "IRSend";
    //添加红外键码类型选择
    public static final String AddIRCodeEnum = activity + "AddIRCodeEnum";
    //添加任务
    public static final String AddUpdateTask = broad + "AddUpdateTask";
    //删除任务
    public static final String DelTask = broad + "DelTask";
    //警告码
    public static final String warning_push = activity + "wanning_push";
    //摄像头
    public static final String AddCamera = broad + "AddCamera";
    /**
     * Pairs with AddCamera under the camera heading; both use the broad prefix, not the activity
     * one.
     */
    public static final String DelCamera = broad + "DelCamera";


    /**
     * 门磁值
     */
    public static final String DoorSensor = broad + "DoorSensor";

    /**
     * A full literal rather than built from the prefixes; it equals intent + "service" and sits
     * under neither broad nor activity.
     */
    public static final String service = "com.telvator.intent.service";
    /**
     * Spelled out in full; the value equals activity + "floorId", but an edit to the prefix
     * constants does not reach it.
     */
    public static final String floorId = "com.telvator.intent.activity.floorId";
    /**
     * Like floorId, a literal equal to activity + "roomId".
     */
    public static final String roomId = "com.telvator.intent.activity.roomId";


}
