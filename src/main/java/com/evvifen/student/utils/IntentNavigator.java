/*
 * Static helpers each build an explicit Intent for one screen, put its arguments into extras under
 * agreed keys, and launch it either plainly or for a result. The public constants are the extra
 * keys, broadcast action names and request codes, so launching code and receiving screens read the
 * same strings and callers can match the code in onActivityResult. The class keeps no mutable
 * state. Several helpers check the Context's type at run time to decide whether a result can be
 * requested at all.
 */
package com.evvifen.student.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.evvifen.student.bbs.detail.BBSDetailActivity;
import com.evvifen.student.bbs.detail.comment.BlankWebView;
import com.evvifen.student.bbs.editor.BBSEditorActivity;
import com.evvifen.student.bbs.forum.Forum;
import com.evvifen.student.bbs.forum.ForumActivity;
import com.evvifen.student.bbs.ucenter.BBSPostListActivity;
import com.evvifen.student.bbs.ucenter.BBSUcenterActivity;
import com.evvifen.student.cart.CartActivity;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.course_list.AllCourseActivity;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.course.review.ReviewActivity;
import com.evvifen.student.course.search.SearchActivity;
import com.evvifen.student.course.seckill.SeckillActivity;
import com.evvifen.student.course.train_detail.TrainCheckActivity;
import com.evvifen.student.course.train_detail.TrainPlayActivity;
import com.evvifen.student.course.train_home.TrainHomeActivity;
import com.evvifen.student.course.train_home.TrainNoticeActivity;
import com.evvifen.student.course.train_list.TrainListActivity;
import com.evvifen.student.course.train_ranking.RankingActivity;
import com.evvifen.student.course_package.PackageDetailActivity;
import com.evvifen.student.course_package.PackageListActivity;
import com.evvifen.student.download.DownloadActivity;
import com.evvifen.student.download.download_choice.DownloadTrainActivity;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.foundation.activities.DeviceLimitDialogActivity;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.lecturer.LecturerDetailActivity;
import com.evvifen.student.paycenter.checkout.CheckoutActivity;
import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.paycenter.member.MemberActivity;
import com.evvifen.student.paycenter.paycenter.PayCenterActivity;
import com.evvifen.student.personal.CouponLearnCodeActivity;
import com.evvifen.student.personal.RecordOrFavouriteActivity;
import com.evvifen.student.personal.account.SignInActivity;
import com.evvifen.student.personal.account.bind_phone.BindPhoneActivity;
import com.evvifen.student.personal.account.find_pwd.FindPwdActivity;
import com.evvifen.student.personal.account.login.BindAccountActivity;
import com.evvifen.student.personal.account.set_pwd.SetPwdActivity;
import com.evvifen.student.personal.detail.PersonalDetailActivity;
import com.evvifen.student.views.Position;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;

import java.util.ArrayList;

public class IntentNavigator {

    public static final String extraPositionToolbar = "extra_position_toolbar";
    public static final String extraAlpha = "extra_alpha";
    /**
     * Request codes let the caller's onActivityResult tell which launch returned; the distinct
     * values here keep those launches apart.
     */
    public static final int searchRequestCode = 265;
    public static final int downloadTrainRequestCode = 272;
    public static final int bindAccountRequestCode = 273;
    public static final int forumRequestCode = 274;
    public static final int bbsUcenterRequestCode = 275;
    public static final int bbsPostListRequestCode = 276;
    public static final int bbsDetailRequestCode = 277;
    public static final int reservedRequestCode = 817;

    // 启动下载页面
    public static void startDownload(Context context, boolean startFromChapterList, boolean startFromHome, String courseId, String courseType) {
        // The chapter-list and home flags are passed as separate booleans, so both can be true at
        // once; course id and type go under the shared keys, not the "course_id" key used by the
        // play screen.
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra("chapter_list_mode", startFromChapterList);
        intent.putExtra("from_home", startFromHome);
        intent.putExtra(courseIdKey, courseId);
        intent.putExtra(courseTypeKey, courseType);
        context.startActivity(intent);
    }

    // 学习记录或收藏
    private static final String learnRecordOrFavouriteKey = "learn_record_or_favourite_start_key";

    /**
     * 以resultCode返回主页面
     */
    public static void backToMain(Activity activity, int resultCode, boolean finish) {
        // setResult only records the code; without finish the result reaches the caller when this
        // activity ends later by other means.
        activity.setResult(resultCode);
        if (finish) {
            activity.finish();
        }
    }

    public static void openRecordOrFavourite(Activity context, int startKey, boolean startFromNav) {
        Intent intent = new Intent(context, RecordOrFavouriteActivity.class);
        // Uses the shared startFromNav key declared further down; static constants can be
        // referenced before their declaration.
        intent.putExtra(IntentNavigator.startFromNav, startFromNav);
        intent.putExtra(learnRecordOrFavouriteKey, startKey);
        context.startActivity(intent);
    }

    /*
    课程播放页面跳转
     */
    public static final String courseIdKey = "course_id_key";
    /**
     * Keys and broadcast action names below are read by other screens and receivers, so renaming a
     * string value breaks the link between sender and receiver.
     */
    public static final String courseNameKey = "course_name_key";
    public static final String courseDescKey = "course_desc_key";
    public static final String orderInfoKey = "order_info_key";
    public static final String payFromBuyHistoryKey = "pay_from_buy_history_key";
    public static final String payHistoryOrderIdKey = "pay_history_order_id_key";
    public static final String wechatPayResultStateKey = "wechat_pay_result_state_key";
    public static final String wechatPayResultCodeKey = "wechat_pay_result_code_key";
    public static final String wechatPayCastAction = "wechat_pay_cast_action";
    public static final String wechatAuthCastAction = "wechat_auth_cast_action";
    public static final String wxCode = "wx_code";
    public static final String downloadHandlerFailCastAction = "download_handler_fail_cast_action";
    public static final String downloadHandlerSuccessCastAction = "download_handler_success_cast_action";
    public static final String downloadHandlerFullUpdateCastAction = "download_handler_full_update_cast_action";
    public static final String downloadHandlerProgressCastAction = "download_handler_progress_cast_action";
    public static final int payRequestCode = 259;
    public static final String resultOkKey = "result_ok_key";
    public static final String courseTypeKey = "course_type_key";

    public static void startCoursePlay(Context context, String courseId, String origType) {
        // The shared builder defaults an empty type and sets CLEAR_TOP, so this path and
        // startCoursePlayWithRecord launch the same screen identically apart from the record
        // extras.
        Intent intent = buildCoursePlayIntent(context, courseId, origType);
        // Only an Activity can ask for a result; its request code is the literal 4, the same code
        // used by startCart, startCheckout, startPackageDetail and startMember, so the caller
        // cannot tell these launches apart by code alone. Any other Context gets a plain launch
        // with no result.
        if(context instanceof Activity) {
            ((Activity)context).startActivityForResult(intent, 4);
        } else {
            context.startActivity(intent);
        }
    }

    public static void startCoursePlayWithRecord(Context context, String courseId, String origType, boolean needPlayRecord, Chapter chapter) {
        Intent intent = buildCoursePlayIntent(context, courseId, origType);
        // The record chapter is attached only when both a record is wanted and a chapter exists;
        // otherwise start_from_record is set to false explicitly, so the receiver never needs the
        // chapter extra in that case.
        if(needPlayRecord && chapter!=null) {
            intent.putExtra("record_chapter_object_key", chapter);
            intent.putExtra("start_from_record", true);
        } else {
            intent.putExtra("start_from_record", false);
        }
        // Unlike startCoursePlay, always a plain launch, so no result comes back even from an
        // Activity.
        context.startActivity(intent);
    }

    @NonNull
    private static Intent buildCoursePlayIntent(Context context, String courseId, String origType) {
        Intent intent = new Intent(context, CoursePlayActivity.class);
        intent.putExtra("course_id", courseId);
        // TextUtils.isEmpty is true for both null and "", so either becomes "3"; a value such as
        // "1" passes through unchanged.
        if (TextUtils.isEmpty(origType)) origType = "3";
        intent.putExtra("orig_type", origType);
        // CLEAR_TOP: if the play screen is already in the task, the activities above it are
        // removed rather than stacking a second copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static void startPayCenter(@NonNull Activity context, @Nullable OrderInfo orderInfo, String courseName, String courseDesc,
                                      boolean payFromBuyHistory, String payHistoryOrderId, String courseType) {

        Intent intent = new Intent(context, PayCenterActivity.class);
        // orderInfo is put even when null; the optional history order id and course type below are
        // left out entirely when null.
        intent.putExtra(orderInfoKey, orderInfo);
        intent.putExtra(IntentNavigator.courseNameKey, courseName);
        intent.putExtra(IntentNavigator.courseDescKey, courseDesc);
        intent.putExtra(IntentNavigator.payFromBuyHistoryKey, payFromBuyHistory);
        if(payHistoryOrderId != null) {
            intent.putExtra(IntentNavigator.payHistoryOrderIdKey, payHistoryOrderId);
        }

        if(courseType != null) {
            intent.putExtra(IntentNavigator.courseTypeKey, courseType);
        }

        // The result returns under payRequestCode (259), so the caller's onActivityResult must
        // check that value.
        context.startActivityForResult(intent, IntentNavigator.payRequestCode);
    }

    /*
    个人中心页面跳转
     */

    public static final int bindPhoneRequestCode = 261;
    public static final String loginParamsKey = "login_params_key";
    public static final String loginParamsGift = "login_params_gift";

    public static void startFindPwd(Activity activity, int bindAccountCode) {
        Intent intent = new Intent(activity, FindPwdActivity.class);
        // The bindAccountCode argument is used directly as the request code; it is not put into
        // the intent.
        activity.startActivityForResult(intent, bindAccountCode);
    }

    public static void openWebview(Context context, @NonNull String url, @Nullable String title, boolean consume) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("URL_KEY", url);
        // The title is attached only when CommonUtils.isValidString accepts it, so the webview
        // must handle a missing title.
        if(CommonUtils.isValidString(title)) {
            intent.putExtra("TITLE_KEY", title);
        }
        intent.putExtra("consume_credit", consume);
        context.startActivity(intent);
    }

    public static void openWebviewStandalone(Context context, @NonNull String url, String title) {
        // Unlike openWebview, this always puts the title, even null, sets the standalone flag and
        // omits consume_credit.
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("URL_KEY", url);
        intent.putExtra("TITLE_KEY", title);
        intent.putExtra("standalone_imageLoader", true);
        context.startActivity(intent);
    }

    public static void startBindPhone(Activity activity, int bindKey, String originPhone, boolean giftKey) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        // originPhone is omitted when null or empty, so the bind screen can tell a first binding
        // from a change.
        if(!TextUtils.isEmpty(originPhone)) {
            intent.putExtra("origin_phone_key", originPhone);
        }
        intent.putExtra("bind_key", bindKey);
        intent.putExtra("bind_from_gift", giftKey);
        // The request code is always bindPhoneRequestCode (261); bindKey travels only as an extra,
        // so callers separate modes by reading the data, not the code.
        activity.startActivityForResult(intent, IntentNavigator.bindPhoneRequestCode);
    }

    public static void startSetPwd(Activity activity, int startTag, String secureCode, int requestCode) {
        // The caller chooses the request code, so the same screen can return to different
        // handlers.
        Intent intent = new Intent(activity, SetPwdActivity.class);
        intent.putExtra("start_tag", startTag);
        intent.putExtra("secure_code", secureCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startPersonalDetail(Activity activity) {
        Intent intent = new Intent(activity, PersonalDetailActivity.class);
        activity.startActivity(intent);
    }

    /*
    讲师详情页面跳转
     */

    public static void startReview(Activity activity, String courseId, boolean backFromWebview, boolean multiCourse) {
        // The course id goes under the generic "id_key", and the result comes back under the
        // literal request code 148.
        Intent intent = new Intent(activity, ReviewActivity.class);
        intent.putExtra("id_key", courseId);
        intent.putExtra("commit_comment_when_close", backFromWebview);
        intent.putExtra("review_multi_course", multiCourse);
        activity.startActivityForResult(intent, 148);
    }

    public static void startLecturerDetail(Context context, int lecturerId, boolean startFromCoursePlay) {
        Intent intent = new Intent(context, LecturerDetailActivity.class);
        // The int id is sent as a string, for example 42 becomes "42", so the receiver must read
        // it with getStringExtra.
        intent.putExtra("teacherId", String.valueOf(lecturerId));
        if(startFromCoursePlay) {
            // NEW_TASK is added only when launched from course play; other callers stay in the
            // current task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /*
    登录页面跳转
     */
    public static final String startFromNav = "start_from_nav";

    public static final int signInRequestCode = 33;

    public static void startSignIn(Activity activity, int startTag, boolean startFromNav) {
        Intent intent = new Intent(activity, SignInActivity.class);
        // The startFromNav argument is stored under "sign_back_tag_key", not under the shared
        // startFromNav key.
        intent.putExtra("sign_start_tag_key", startTag);
        intent.putExtra("sign_back_tag_key", startFromNav);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, signInRequestCode);
    }

    public static void startSignInWithCourse(Activity activity, int startTag, boolean startFromNav, String courseId, String courseType) {
        Intent intent = new Intent(activity, SignInActivity.class);
        intent.putExtra("sign_start_tag_key", startTag);
        intent.putExtra("sign_back_tag_key", startFromNav);
        // Same launch as startSignIn plus course id and type under the shared keys; both return
        // under signInRequestCode (33).
        intent.putExtra(courseIdKey, courseId);
        intent.putExtra(courseTypeKey, courseType);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, signInRequestCode);
    }

    /*
    购物车与优惠券
     */

    public static final int couponRequestCode = 262;

    public static void startCart(Activity activity, String courseId) {
        Intent intent = new Intent(activity, CartActivity.class);
        intent.putExtra("course_id", courseId);
        // The cart returns under the literal request code 4, shared with several other launches.
        activity.startActivityForResult(intent, 4);
    }

    public static void startCouponLearnCode(Activity activity, int startKey, String courseId, int index, String currentPrice, boolean fromCartCheckout, String usedCoupon) {
        // Price travels as a string, and the result returns under couponRequestCode (262)
        // whichever startKey mode was chosen.
        Intent intent = new Intent(activity, CouponLearnCodeActivity.class);
        intent.putExtra("coupon_or_learn_start_key", startKey);
        intent.putExtra("course_id", courseId);
        intent.putExtra("index", index);
        intent.putExtra("current_price", currentPrice);
        intent.putExtra("used_coupon", usedCoupon);
        intent.putExtra("from_cart_checkout_key", fromCartCheckout);
        activity.startActivityForResult(intent, IntentNavigator.couponRequestCode);
    }

    /*
    结算页面
     */

    public static void startCheckout(Activity activity, String[] courseIds, boolean isCoursePackage) {
        Intent intent = new Intent(activity, CheckoutActivity.class);
        // A whole array of ids is sent, so one checkout can cover several courses or a package
        // flagged by isCoursePackage.
        intent.putExtra("course_ids", courseIds);
        intent.putExtra("is_course_package", isCoursePackage);
        activity.startActivityForResult(intent, 4);
    }

    /*
    课程套餐
     */
    public static void startPackageDetail(Context context, String courseId) {
        Intent intent = new Intent(context, PackageDetailActivity.class);
        // The courseId argument is stored under "package_id", the key the package screen reads.
        intent.putExtra("package_id", courseId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Same Activity check as startCoursePlay: only an Activity launches for a result, with
        // request code 4.
        if(context instanceof Activity) {
            ((Activity)context).startActivityForResult(intent, 4);
        } else {
            context.startActivity(intent);
        }
    }
    /*
    相关套餐
     */
    public static void startPackageList(Context context, String categoryId) {
        Intent intent = new Intent(context, PackageListActivity.class);
        // categoryId goes under "cate_id_key"; no result is requested.
        intent.putExtra("cate_id_key", categoryId);
        context.startActivity(intent);
    }

    /*
    搜索页面
     */
    public static final String extraPositionIv = "extra_position_iv";

    // 可选传入搜索图标与工具栏，用于过渡动画定位
    public static void startSearch(Activity activity, int alphaDefault, View... views) {
        Intent intent = new Intent(activity, SearchActivity.class);
        // This path always marks the start as from navigation and turns the transition-image flag
        // off.
        intent.putExtra(startFromNav, true);
        intent.putExtra(START_FROM_NAV_TRANS_IMG, false);

        // views is optional: none or null adds no positions, one view adds only the icon position,
        // two add icon and toolbar, and any beyond the second are ignored.
        if(views != null && views.length > 0) {
            intent.putExtra(extraPositionIv, Position.fromView(views[0]));
            if(views.length > 1) {
                intent.putExtra(extraPositionToolbar, Position.fromView(views[1]));
            }
        }

        // The alpha value is always sent, even when no views are passed.
        intent.putExtra(extraAlpha, alphaDefault);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, searchRequestCode);
    }

    /*
    秒杀页面
     */
    public static void startSeckill(Context context, String pinnedId) {
        Intent intent = new Intent(context, SeckillActivity.class);
        // The pinned id is passed through as given; no result is requested.
        intent.putExtra("pinned_course_id", pinnedId);
        context.startActivity(intent);
    }

    public static void startDeviceLimitDialog(Context context, String tipsMessage) {
        Intent intent = new Intent(context, DeviceLimitDialogActivity.class);
        intent.putExtra("message", tipsMessage);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A non-Activity Context can only start an activity with NEW_TASK, so this dialog can be
        // opened from any Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /*
    培训部分
     */
    public static void startTrainList(Context context) {
        Intent intent = new Intent(context, TrainListActivity.class);
        context.startActivity(intent);
    }

    public static void startTrainCheck(Context context, String courseId, Chapter chapter) {
        // The chapter goes under the plain "chapter" key, the same key startTrainPlay uses.
        Intent intent = new Intent(context, TrainCheckActivity.class);
        intent.putExtra(courseIdKey, courseId);
        intent.putExtra("chapter", chapter);
        context.startActivity(intent);
    }

    public static void startMember(Activity activity) {
        Intent intent = new Intent(activity, MemberActivity.class);
        // The member screen returns under the literal request code 4, shared with other launches.
        activity.startActivityForResult(intent, 4);
    }

    public static void startBindAccount(Activity activity, int type, String token, String openId, String nickName, String logo, String unionId) {
        Intent intent = new Intent(activity, BindAccountActivity.class);
        // The platform login data is copied field by field, and the result returns under
        // bindAccountRequestCode (273).
        intent.putExtra("key_platform", type);
        intent.putExtra("key_token", token);
        intent.putExtra("key_openid", openId);
        intent.putExtra("key_name", nickName);
        intent.putExtra("key_url", logo);
        intent.putExtra("key_unionid", unionId);
        activity.startActivityForResult(intent, IntentNavigator.bindAccountRequestCode);
    }

    public static void startSobotChat(Context context, Information info) {
        // Passes straight to the chat library's own entry point; no intent is built here.
        SobotApi.startSobotChat(context, info);
    }

    public static final String START_FROM_NAV_TRANS_IMG = "start_from_nav_trans_img";


    public static void startAllCourse(Context context, int hierarchyId, String typeName, int categoryId, String categoryName, @IntRange(from = 0, to = 2)int exam) {
        // exam is limited to 0..2 only by the @IntRange lint check, not at run time; first-level
        // id and name go under "one…" keys and second-level ones under "two…" keys.
        Intent intent = new Intent(context, AllCourseActivity.class);
        intent.putExtra("oneId",hierarchyId);
        intent.putExtra("oneName",typeName);
        intent.putExtra("twoId", categoryId);
        intent.putExtra("twoName",categoryName);
        intent.putExtra("condition", exam);
        context.startActivity(intent);
    }

    // 跳转到下载选择
    public static void startDownloadTrain(Activity context,String courseId,String lastSetId) {
        Intent intent = new Intent(context, DownloadTrainActivity.class);
        intent.putExtra(courseIdKey,courseId);
        // is_from_detail is always true here, and lastSetId is sent as "module_id".
        intent.putExtra("is_from_detail",true);
        intent.putExtra("module_id",lastSetId);
        context.startActivityForResult(intent, IntentNavigator.downloadTrainRequestCode);
    }

    public static void startForumMultiChoice(Fragment fragment, ArrayList<Forum> forums) {
        // The fragment must be attached for getContext to supply a Context; launching through the
        // fragment sends the result to the fragment's own onActivityResult.
        Intent intent = new Intent(fragment.getContext(), ForumActivity.class);
        if(forums != null) {
            // The preselected list is omitted when null, so the forum screen then starts with
            // nothing checked.
            intent.putParcelableArrayListExtra("checked_forums", forums);
        }
        intent.putExtra("multi_choice", true);
        fragment.startActivityForResult(intent, IntentNavigator.forumRequestCode);
    }

    public static void startForumSingleChoice(Activity context, ArrayList<Forum> forums) {
        Intent intent = new Intent(context, ForumActivity.class);
        // Same screen and request code as multi-choice, with single choice selected; the two modes
        // differ only in the multi_choice flag and the caller type.
        intent.putExtra("multi_choice", false);
        if(forums != null) {
            intent.putParcelableArrayListExtra("checked_forums", forums);
        }
        context.startActivityForResult(intent, IntentNavigator.forumRequestCode);
    }

    public static void startBbsUcenter(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), BBSUcenterActivity.class);
        intent.putExtra(startFromNav, true);
        // The result returns to the fragment under bbsUcenterRequestCode (275).
        fragment.startActivityForResult(intent, IntentNavigator.bbsUcenterRequestCode);
    }

    public static void startBbsPostList(Activity context, int type) {
        Intent intent = new Intent(context, BBSPostListActivity.class);
        // type is passed as an int, and the result returns under bbsPostListRequestCode (276).
        intent.putExtra("type", type);
        context.startActivityForResult(intent, IntentNavigator.bbsPostListRequestCode);
    }

    public static void startBbsEditor(Context context) {
        Intent intent = new Intent(context, BBSEditorActivity.class);
        // Always a plain launch, so the editor returns no result.
        intent.putExtra(startFromNav, true);
        context.startActivity(intent);
    }

    public static void startBbsDetail(Context context, String articleId) {
        Intent intent = new Intent(context, BBSDetailActivity.class);
        intent.putExtra("article_id", articleId);
        // A result is requested only when the Context is a BaseCompatActivity; any other Activity
        // or Context gets a plain launch.
        if(context instanceof BaseCompatActivity) {
            ((BaseCompatActivity)context).startActivityForResult(intent, IntentNavigator.bbsDetailRequestCode);
        } else {
            context.startActivity(intent);
        }
    }

    public static void openBlankWebView(Context context, String tableText) {
        Intent intent = new Intent(context, BlankWebView.class);
        // The HTML text travels inside the intent extra itself.
        intent.putExtra("EXTRA_TABLE_HTML", tableText);
        context.startActivity(intent);
    }

    public static void startRanking(Activity activity, String courseId) {
        Intent intent = new Intent(activity, RankingActivity.class);
        intent.putExtra(courseIdKey, courseId);
        // Request code 0 is shared with startTrainPlay and startTrainNotice, so their results
        // arrive under the same code.
        activity.startActivityForResult(intent, 0);
    }

    public static void startTrainPlay(Activity activity, String courseId, String moduleId, Chapter chapter, String videoCover) {
        Intent intent = new Intent(activity, TrainPlayActivity.class);
        intent.putExtra(courseIdKey, courseId);
        // CLEAR_TOP below stops a second play screen from stacking above an existing one in the
        // task.
        intent.putExtra("chapter", chapter);
        intent.putExtra("module_id", moduleId);
        intent.putExtra("img_url", videoCover);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 0);
    }

    public static void startTrainHome(Context context, String courseId) {
        Intent intent = new Intent(context,TrainHomeActivity.class);
        intent.putExtra(courseIdKey, courseId);
        // CLEAR_TOP brings back an existing train home screen in the task instead of opening
        // another above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startTrainNotice(Activity activity, String courseId) {
        Intent intent = new Intent(activity,TrainNoticeActivity.class);
        intent.putExtra(courseIdKey, courseId);
        // The notice screen also returns under request code 0, like startRanking and
        // startTrainPlay.
        activity.startActivityForResult(intent,0);
    }

}
