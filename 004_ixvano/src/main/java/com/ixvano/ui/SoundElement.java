/*
 * Plain holder for one 3D sound entry: a time position, a gain factor, the source's position and
 * velocity, the listener and the localization object. It holds no logic.
 */
package com.ixvano.ui;

import com.ixvano.ui.sound3d.CartesianListener;
import com.ixvano.ui.util3d.Vector3D;

class SoundElement {
	int timePos = 0; // 時間位置 
	float factor; // ゲイン
	Vector3D position; // 音源位置
	Vector3D velocity; // 音源速度
	CartesianListener listener; // リスナ（聴取者）
	Audio3DLocalization a3dloc; // 3Dサウンド定位のインスタンス

	SoundElement(int timePos, float factor, Vector3D position, Vector3D velocity, CartesianListener listener, Audio3DLocalization a3dloc) {
		this.timePos = timePos;
		this.factor = factor;
		this.position = position;
		this.velocity = velocity;
		this.listener = listener;
		this.a3dloc = a3dloc;
	}
}
