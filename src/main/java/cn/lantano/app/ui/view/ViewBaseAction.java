/*
 * An interface for views that can be told to hide and show.
 */
package cn.lantano.app.ui.view;

public interface ViewBaseAction {
	
	 /**
	 * 隐藏
	 */
	 void hide();
	 /**
	 * 显示
	 */
	 void show();
}
