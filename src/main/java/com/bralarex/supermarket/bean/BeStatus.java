/*
 * Read-only holder of four integer fields, beConfirm, beEvaluation, beSend and confirm, each with
 * one getter.
 */
package com.bralarex.supermarket.bean;

public class BeStatus {
private int beConfirm,beEvaluation,beSend,confirm;

public int getBeConfirm() {
	return beConfirm;
}

public int getBeSend() {
	return beSend;
}

public int getConfirm() {
	return confirm;
}

public int getBeEvaluation() {
	return beEvaluation;
}

}
