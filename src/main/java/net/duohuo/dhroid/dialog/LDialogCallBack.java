/*
 * Declares one click callback that receives an int parameter named which.
 */
package net.duohuo.dhroid.dialog;

public interface LDialogCallBack {
	void onClick(int which);
}
