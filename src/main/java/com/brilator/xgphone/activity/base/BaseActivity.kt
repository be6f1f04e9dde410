/*
 * Gives every subclass edge-to-edge drawing, a portrait lock and status-bar spacing that goes on
 * its title bars instead of the root layout. onCreate turns on edge-to-edge and stops the window
 * from fitting system bars. onPostCreate runs after the subclass has set its content view, so it
 * can find the root layout. It clears the top margin of each title bar under that root and then
 * installs an insets listener. On every insets dispatch, the listener puts back the root's
 * original padding and sets each title bar's top margin to the status bar height. TitleBarHelper
 * does the recursive search, matching title bars by class or by the resource entry name
 * "titleBar".
 */
package com.brilator.xgphone.activity.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.brilator.xgphone.widget.CommonTitleBarView
import com.brilator.xgphone.widget.PhoneTitleBarView
import com.brilator.xgphone.widget.SmsTitleBarView

/**
 * Activity基类
 * 所有Activity都应该继承此基类，以保持统一的启动样式和特性
 * 统一处理沉浸式状态栏，自动适配所有页面
 */
abstract class BaseActivity : AppCompatActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // 启用沉浸式状态栏
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // Locks every subclass to portrait, so status-bar insets come only from the portrait
        // layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) //这里代表禁止横屏
        
        // 配置沉浸式状态栏：让内容延伸到状态栏区域
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }
    
    /**
     * Runs after the subclass's onCreate, so setContentView has already filled
     * android.R.id.content.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        
        // 在Activity完全创建后处理WindowInsets和固定margin-top
        findViewById<View>(android.R.id.content)?.let { contentView ->
            val rootView = if (contentView is ViewGroup) {
                // The first child of the content frame is the inflated layout; an empty frame
                // falls back to the frame itself.
                contentView.getChildAt(0) ?: contentView
            } else {
                contentView
            }
            
            rootView?.let {
                // 统一将标题栏固定的margin-top清零
                if (it is ViewGroup) {
                    // Clears margins set in layout XML first, so the status bar height later
                    // replaces them instead of adding to them.
                    TitleBarHelper.removeFixedMarginTop(it, this@BaseActivity)
                }
                setupImmersiveInsets(it)
            }
        }
    }
    
    /**
     * 设置沉浸式WindowInsets，根布局只记录原始padding，标题栏应用状态栏margin
     */
    private fun setupImmersiveInsets(view: View) {
        // Captured once at setup, so each insets pass resets to these values and padding never
        // grows across repeated dispatches.
        val originalPadding = Pair(view.paddingLeft, view.paddingTop)
        val originalPaddingRight = view.paddingRight
        val originalPaddingBottom = view.paddingBottom
        
        // May run more than once; with a 72px status bar, every title bar gets topMargin 72 while
        // the root keeps its own padding.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            
            // 保持原始padding，不添加状态栏高度
            v.setPadding(
                originalPadding.first,
                originalPadding.second,
                originalPaddingRight,
                originalPaddingBottom
            )
            
            // 应用状态栏高度到标题栏的margin-top
            if (v is ViewGroup) {
                TitleBarHelper.applyStatusBarMargin(v, systemBars.top, this@BaseActivity)
            }
            
            // Returns the insets unconsumed so child views still receive them.
            insets
        }
        
        // Asks for an insets dispatch so the listener runs even if the view is already attached.
        ViewCompat.requestApplyInsets(view)
    }
    
    override fun onResume() {
        super.onResume()
    }
    
    override fun onPause() {
        super.onPause()
    }
    
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 标题栏处理工具对象
     */
    private object TitleBarHelper {
        
        /**
         * 递归查找标题栏，移除固定的margin-top，将其替换为0
         */
        fun removeFixedMarginTop(viewGroup: ViewGroup, activity: BaseActivity) {
            // Every matching view in the tree is changed, including title bars nested inside other
            // title bars.
            traverseViewGroup(viewGroup, activity) { titleBar ->
                setTitleBarMarginTop(titleBar, 0)
            }
        }
        
        /**
         * 递归查找标题栏View并应用状态栏高度
         */
        fun applyStatusBarMargin(viewGroup: ViewGroup, statusBarHeight: Int, activity: BaseActivity) {
            traverseViewGroup(viewGroup, activity) { titleBar ->
                setTitleBarMarginTop(titleBar, statusBarHeight)
            }
        }
        
        /**
         * 判断是否是标题栏View（根据id是否为"titleBar"或类型判断）
         */
        private fun isTitleBar(view: View, activity: BaseActivity): Boolean {
            // 检查类型
            if (view is CommonTitleBarView || 
                view is PhoneTitleBarView || 
                view is SmsTitleBarView) {
                // The class check comes first, so the known title bar types need no resource
                // lookup.
                return true
            }
            
            // 检查id是否为"titleBar"
            if (view.id != View.NO_ID) {
                try {
                    // getResourceEntryName throws Resources.NotFoundException for ids that are not
                    // resource ids, such as generated ones; the catch treats those views as
                    // non-title bars.
                    val idName = activity.resources.getResourceEntryName(view.id)
                    if (idName == "titleBar") {
                        return true
                    }
                } catch (e: Exception) {
                    // 忽略错误
                }
            }
            
            return false
        }
        
        /**
         * 设置标题栏的top margin
         */
        private fun setTitleBarMarginTop(titleBar: View, marginTop: Int) {
            val layoutParams = titleBar.layoutParams
            // Views whose layout params have no margins are left unchanged.
            when (layoutParams) {
                is ViewGroup.MarginLayoutParams -> {
                    layoutParams.topMargin = marginTop
                    // Assigning the params back makes the view request a new layout, so the new
                    // margin takes effect.
                    titleBar.layoutParams = layoutParams
                }
                is ConstraintLayout.LayoutParams -> {
                    layoutParams.topMargin = marginTop
                    titleBar.layoutParams = layoutParams
                }
            }
        }
        
        /**
         * 递归遍历ViewGroup中的所有子View
         */
        private fun traverseViewGroup(
            viewGroup: ViewGroup,
            activity: BaseActivity,
            action: (View) -> Unit
        ) {
            // An exception ends the walk of this level silently, leaving later siblings unvisited.
            try {
                for (i in 0 until viewGroup.childCount) {
                    val child = viewGroup.getChildAt(i)
                    if (child == null) continue
                    
                    if (isTitleBar(child, activity)) {
                        action(child)
                    }
                    
                    if (child is ViewGroup) {
                        // Recurses into every ViewGroup, matched or not, giving a depth-first
                        // pre-order walk.
                        traverseViewGroup(child, activity, action)
                    }
                }
            } catch (e: Exception) {
                // 忽略遍历错误
            }
        }
    }
}
