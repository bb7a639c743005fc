package com.lz.localgameszk.bean;

import java.util.List;

/**
 * appConfig.ashx (action=getAppConfig) 的返回
 */
public class StartAppConfigBean {
    private int status;

    // URL编码的 JSON 数组 [{plat:"csj|gdt|lz", cnt:int}]
    private String aw_plat_cfg;
    private String kp_plat_cfg;
    private String qp_plat_cfg;
    private String cp_plat_cfg;

    private String csj_aw_codeid;
    private String csj_kp_codeid;
    private String csj_qp_codeid;
    private String csj_cp_codeid;
    private String gdt_aw_codeid;
    private String gdt_kp_codeid;
    private String gdt_qp_codeid;
    private String gdt_cp_codeid;
    private String csj_xxl_codeid;

    private String force_active;
    private List<TjPointBean> tj_points;
    private List<LockPointBean> locked_points;
    private String show_pay_confirm;
    private String share_text;      // URL编码
    private long kp_cd_sec;         // 0 = 回到前台不再显示开屏
    private String oaid_cert;       // URL编码

    public int getStatus() {
        return status;
    }

    public String getAw_plat_cfg() {
        return aw_plat_cfg;
    }

    public String getKp_plat_cfg() {
        return kp_plat_cfg;
    }

    public String getQp_plat_cfg() {
        return qp_plat_cfg;
    }

    public String getCp_plat_cfg() {
        return cp_plat_cfg;
    }

    public String getCsj_aw_codeid() {
        return csj_aw_codeid;
    }

    public String getCsj_kp_codeid() {
        return csj_kp_codeid;
    }

    public String getCsj_qp_codeid() {
        return csj_qp_codeid;
    }

    public String getCsj_cp_codeid() {
        return csj_cp_codeid;
    }

    public String getGdt_aw_codeid() {
        return gdt_aw_codeid;
    }

    public String getGdt_kp_codeid() {
        return gdt_kp_codeid;
    }

    public String getGdt_qp_codeid() {
        return gdt_qp_codeid;
    }

    public String getGdt_cp_codeid() {
        return gdt_cp_codeid;
    }

    public String getCsj_xxl_codeid() {
        return csj_xxl_codeid;
    }

    public String getForce_active() {
        return force_active;
    }

    public List<TjPointBean> getTj_points() {
        return tj_points;
    }

    public List<LockPointBean> getLocked_points() {
        return locked_points;
    }

    public String getShow_pay_confirm() {
        return show_pay_confirm;
    }

    public String getShare_text() {
        return share_text;
    }

    public long getKp_cd_sec() {
        return kp_cd_sec;
    }

    public String getOaid_cert() {
        return oaid_cert;
    }
}
