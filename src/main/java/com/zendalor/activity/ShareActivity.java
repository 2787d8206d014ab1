/*
 * Shows a finished practice's result and lets the user share the score, either inside the app or
 * through ShareSDK to QQ, WeChat, WeChat Moments or Sina Weibo. onCreate must run findView first,
 * because it reads the Intent extras into the fields that fillView and every share path use. Each
 * share builds the same sentence from titleText, typeText and result, with a link made of shareUrl
 * plus paperId. The in-app path wraps these in a ShareEntity for MainContactActivity. The SDK path
 * configures OnekeyShare for one platform, and ShareContentCustomizeDemo reworks the parameters
 * for the WeChat platforms just before sending.
 */
package com.zendalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zendalor.R;
import com.zendalor.entity.ShareEntity;

public class ShareActivity extends CommonActivity{
    private TextView qq, renrentong, pengyouquan, weixin, weibo, report_result, report_title;
    /**
     * paperId is appended directly to this prefix to form the link used by every share path.
     */
    String shareUrl = "http://learn.example/ajax/vxHome?paperId=";
    String shareTile = "人人通-练习";
    /**
     * Set once from the launching Intent in findView; typeText is not passed in but derived from
     * type.
     */
    private String type, result, paperId, currentScore, totalScore, MaxScore, titleText, typeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        findView();
        fillView();
        addListener();
    }

    private void findView() {
        findTitle();
        // The SDK is initialised here, before any button can reach showShare and build an
        // OnekeyShare.
        ShareSDK.initSDK(this);
        qq = (TextView) findViewById(R.id.qq);
        renrentong = (TextView) findViewById(R.id.renrentong);
        pengyouquan = (TextView) findViewById(R.id.pengyouquan);
        weixin = (TextView) findViewById(R.id.weixin);
        weibo = (TextView) findViewById(R.id.weibo);
        report_result = (TextView) findViewById(R.id.report_result);
        report_title = (TextView) findViewById(R.id.report_title);
        titleText = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        result = getIntent().getStringExtra("result");
        paperId = getIntent().getStringExtra("paperId");
        currentScore = getIntent().getStringExtra("currentScore");
        totalScore = getIntent().getStringExtra("totalScore");
        MaxScore = getIntent().getStringExtra("MaxScore");
        // A type extra must be supplied, since equals is called on it directly. Only these three
        // values map to a label; any other value leaves typeText unset.
        if (type.equals("lessonTest")) {
            typeText = "随堂练习";
        } else if (type.equals("consolidateTest")) {
            typeText = "巩固练习";
        } else if (type.equals("comprehensiveTest")) {
            typeText = "综合练习";
        }
    }

    private void fillView() {
        report_result.setText(result);
        title.setText(R.string.share);
        // With totalScore "120" and MaxScore "95", this shows 日积累得分：120分  单次最高得分：95分.
        report_title.setText("日积累得分：" + totalScore + "分" + "  " + "单次最高得分：" + MaxScore + "分");
    }

    private void addListener() {
        // back comes from the shared header that findTitle sets up.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This path bypasses ShareSDK: it packs the content under "share_data_key" and hands it to
        // MainContactActivity.
        renrentong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareEntity shareEntity = new ShareEntity();
                shareEntity.setShareTitle(shareTile);
                // With titleText "Unit 1", typeText 随堂练习 and result "90", this gives 我在“Unit
                // 1”随堂练习中获得90分.
                shareEntity.setShareContent("我在“" + titleText + "”" + typeText + "中获得" + result + "分");
                shareEntity.setShareUrl(shareUrl + paperId);
                Intent intent = new Intent();
                intent.setClass(ShareActivity.this, MainContactActivity.class);
                intent.putExtra("share_data_key", shareEntity);
                startActivity(intent);
            }
        });
        weibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each third-party button passes a fixed platform name, so OnekeyShare shares
                // straight to that platform.
                showShare(true, SinaWeibo.NAME);
            }
        });
        pengyouquan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShare(true, WechatMoments.NAME);
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShare(true, Wechat.NAME);
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShare(true, QQ.NAME);
            }
        });
    }

    /**
     * Collects the share text, title, link and image on one OnekeyShare instance, limits it to the
     * given platform, attaches the per-platform callback, then shows it.
     */
    private void showShare(boolean silent, String platform) {
        final OnekeyShare oks = new OnekeyShare();
        String shareContent = "我在“" + titleText + "”" + typeText + "中获得" + result + "分";
        // Only the Weibo text carries the link inline; the other platforms get the link through
        // the URL fields set below.
        if (platform.equals(SinaWeibo.NAME)) {
            oks.setText(shareContent + shareUrl + paperId);// 分享文字到微博
        } else {
            oks.setText(shareContent);
        }
        oks.setTitle(shareTile);
        oks.setTitleUrl(shareUrl + paperId);// 分享标题的链接
        if (platform.equals(SinaWeibo.NAME)) {
            oks.setImageUrl("http://img.wdjimg.com/mms/icon/v1/7/ac/46f4328370c00118b35acb9196163ac7_256_256.png");
        }
        oks.setImageUrl("http://img.wdjimg.com/mms/icon/v1/7/ac/46f4328370c00118b35acb9196163ac7_256_256.png");
        oks.setSiteUrl(shareUrl + paperId);// 分享内容的链接，作用在微信的那个小卡片超链接上
        oks.setUrl(shareUrl + paperId);// 分享cell内容的链接，作用在微信纯文本超链接上(点击朋友圈上面的分享内容)
        oks.setDialogMode();// 以对话框的形式弹出，不设置则以全屏选格的形式弹出
        oks.disableSSOWhenAuthorize();
        // setPlatform limits the share to this single platform.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // The callback gets its own copies of the current values and adjusts the parameters when
        // the share is actually sent.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(titleText, typeText, result, paperId));
        // 显示快捷分享列表
        oks.show(this);
    }

    // 可以针对不同的平台分享不同的内容
    public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
        String titleText, typeText, result, paperId;

        public ShareContentCustomizeDemo(String titleText, String typeText, String result, String paperId) {
            this.titleText = titleText;
            this.typeText = typeText;
            this.result = result;
            this.paperId = paperId;
        }

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            // Custom platforms keep the parameters built in showShare unchanged.
            if (platform instanceof CustomPlatform) {
                // 自定义平台不做修改
            } else {//朋友圈、微信好友、微信收藏等分享，可点击事件
                // WeChat friends and favourites become a clickable webpage card with the fixed
                // title and the score sentence as text.
                if ("Wechat".equals(platform.getName()) || "WechatFavorite".equals(platform.getName())) {
                    paramsToShare.setUrl(shareUrl + paperId);
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setTitle(shareTile);
                    paramsToShare.setText("我在“" + titleText + "”" + typeText + "中获得" + result + "分");
                } else if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setUrl(shareUrl + paperId);
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    // The Moments branch sets no text and puts the score sentence in the title
                    // instead.
                    paramsToShare.setTitle("我在“" + titleText + "”" + typeText + "中获得" + result + "分");
                }
            }
        }

    }

}
