/*
 * Delays building and loading a fragment's content until the host reports it visible through
 * setUserVisibleHint. In lazy mode a fragment that is not yet visible gets an empty FrameLayout
 * from onCreateView, and a later visible hint posts two runnables, built with this fragment, on a
 * Handler after mFirstDelay and mSecondDelay. Non-lazy fragments, and lazy ones already visible
 * when their view is made, build the content in onCreateView and call initContentView then
 * loadContent in onViewCreated.
 */
package com.evvifen.student;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BaseLazyFragment extends BaseFragment {
    private static final long DEFAULT_SECOND_DELAY = 300;
    /**
     * 250 ms, 50 ms ahead of the 300 ms second delay, so the first runnable is queued to run
     * before the second.
     */
    private static final long DEFAULT_FIRST_DELAY = DEFAULT_SECOND_DELAY - 50;

    /**
     * 可见标识
     */
    private boolean mUserVisible;

    /**
     * Either the real content built by createContentView or an empty placeholder, and the
     * fragment's root view in both cases.
     */
    FrameLayout mContainer;

    /**
     * 保存View展示以前的初次创建延时（毫秒）
     */
    protected  long mFirstDelay = DEFAULT_FIRST_DELAY;
    /**
     * 保存View展示以前可以进行加载的延时（默认为300毫秒）
     */
    protected  long mSecondDelay = DEFAULT_SECOND_DELAY;

    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mSecondRunnable = new LazyLoadRunnable(this);

    private final Runnable mFirstRunnable = new LazyViewRunnable(this);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isLazyLoad()){
            try {
                if(mContainer != null){
                    // Reduces to: post when the container is still empty or its data is not yet
                    // loaded.
                    if(mContainer.getChildCount() == 0 || (mContainer.getChildCount() != 0 && !isDataLoaded())){
                        if(isVisibleToUser){
                            mHandler.postDelayed(mFirstRunnable, mFirstDelay);
                            // Keeps the second task from running before the first; for example, a
                            // first delay of 400 and a second of 300 raise the second to 400.
                            if (mSecondDelay < mFirstDelay) {
                                mSecondDelay = mFirstDelay;
                            }
                            mHandler.postDelayed(mSecondRunnable, mSecondDelay);
                        }
                    }
                }
                // mUserVisible still holds the previous hint at this point, so this runs when the
                // fragment was already visible before this call, and it drops any tasks still
                // pending while the view exists.
                if(mUserVisible){
                    //视图仍存在时，移除首次加载的延时任务
                    if(getView() != null){
                        mHandler.removeCallbacks(mFirstRunnable);
                        mHandler.removeCallbacks(mSecondRunnable);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stored last so that the checks above see the previous value.
        mUserVisible = isVisibleToUser;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(!isLazyLoad()){
            // createContentView must return a FrameLayout; any other root fails this cast.
            mContainer = (FrameLayout) createContentView(inflater, container);
        }else if(mUserVisible){
            //如果是可视状态，直接创建内容，否则只创建一个空白的内容
            mContainer = (FrameLayout) createContentView(inflater, container);
        }else {
            // Left empty so that getChildCount() == 0 makes setUserVisibleHint post the delayed
            // tasks.
            mContainer = new FrameLayout(getContext());
            mContainer.removeAllViews();
        }
        return mContainer;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A lazy fragment that is not visible skips setup here; the posted runnables handle it
        // later.
        if(!isLazyLoad()){
            initContentView(view);
            loadContent();
        }else if(mUserVisible){
            //如果是可视状态，则直接执行初始化及加载
            initContentView(view);
            loadContent();
        }
    }

    protected boolean isUserVisible(){
        return mUserVisible;
    }

    /**
     * 是否允许延迟加载
     * 若{@link BaseLazyFragment#isLazyLoad()}方法返回true，则会在setUserVisibleHint()方法中，按照{@value #DEFAULT_FIRST_DELAY }、{@value #DEFAULT_SECOND_DELAY }毫秒来分别进行两次初始化工作
     * 若{@link #isLazyLoad()} 返回false，则在Fragment创建时就直接进行初始化工作
     * @return
     */
    public abstract boolean isLazyLoad();

    /**
     * 创建视图
     * @param inflater
     * @param container
     */
    public abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container);

    /**
     * 执行视图的初始化加载工作
     *
     */
    public abstract void loadContent();

    /**
     * 初始化内容View（当{@link #isLazyLoad()}方法返回true时，该方法将自动在用户可视时被调用）
     */
    public abstract void initContentView(View contentView);

    /**
     * 当前的数据是否已被加载
     * @return
     */
    public abstract boolean isDataLoaded();
}
