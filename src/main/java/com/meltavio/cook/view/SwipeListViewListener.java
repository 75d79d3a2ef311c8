package com.meltavio.cook.view;

/**
 * 实现此接口，你可以接收SwipeListView的不同事件，例如打开、关闭和选择改变
 */
public interface SwipeListViewListener {

	/**
	 * 调用它时，开始打开项目动画
	 * 
	 * @param position
	 *            点
	 * @param toRight
	 *            当项目滑动到右侧时，它的值为true，否则为false
	 */
	void onOpened(int position, boolean toRight);

	/**
	 * 调用它时，关闭项目动画开始
	 * 
	 * @param position
	 *            点
	 * @param fromRight
	 *            当项目滑动到右侧时，它的值为true，否则为false
	 */
	void onClosed(int position, boolean fromRight);

	/**
	 * 调用该列表，用户点击前视图
	 * 
	 * @param position
	 *            点击项的位置
	 */
	void onClickFrontView(int position);

	/**
	 * 调用该列表，用户点击后部视图
	 * 
	 * @param position
	 *            点击项的位置
	 */
	void onClickBackView(int position);

	/**
	 * 当开始打开动画时调用
	 * 
	 * @param position
	 *            当前将被移动和打开的项目的位置
	 * @param action
	 *            滑动动作
	 * @param right
	 *            值为true，它将向右打开，否则设置为false
	 */
	void onStartOpen(int position, int action, boolean right);

	/**
	 * 当开始关闭动画时调用
	 * 
	 * @param position
	 *            当前将被移动和关闭的项目的位置
	 * @param right
	 *            true值，它将向右关闭，否则为false
	 */
	void onStartClose(int position, boolean right);

	/**
	 * 调用此项，项目的选择状态被更改
	 * 
	 * @param position
	 *            该项目的位置
	 * @param selected
	 *            是否被选中
	 */
	void onChoiceChanged(int position, boolean selected);

	/**
	 * 当选择被销毁时调用
	 */
	void onChoiceEnded();

	/**
	 * 当开始选择项目时调用
	 */
	void onChoiceStarted();

	/**
	 * 到达列表第一项时调用
	 */
	void onFirstListItem();

	/**
	 * 到达列表最后一项时调用
	 */
	void onLastListItem();

	/**
	 * 用于在返回开始选择时覆盖选定的模式
	 * 
	 * @param position
	 *            该项目的位置
	 */
	int onChangeSwipeMode(int position);

	/**
	 * 在解雇项目之前调用。
	 * 
	 * @param reverseSortedPositions
	 */
	void onDismiss(int[] reverseSortedPositions);

	/**
	 * 在滑动移动时调用
	 */
	void onMove(int position, float x);

	/**
	 * 当数据集更改时调用
	 */
	void onListChanged();
}
