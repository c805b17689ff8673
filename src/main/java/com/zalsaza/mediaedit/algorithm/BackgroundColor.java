/*
 * Mutable holder for one color as four int channels R, G, B and A. No range is enforced, and the
 * no-argument constructor leaves all four channels at zero.
 */
package com.zalsaza.mediaedit.algorithm;

public class BackgroundColor {

	private int R;
	private int G;
	private int B;
	private int A;
	
	public BackgroundColor() {
		
	}
	
	public BackgroundColor(int r, int g, int b, int a) {
		this.R = r;
		this.G = g;
		this.B = b;
		this.A = a;
	}
	
	public int getR() {
		return R;
	}
	public void setR(int r) {
		this.R = r;
	}
	public int getG() {
		return G;
	}
	public void setG(int g) {
		this.G = g;
	}
	public int getB() {
		return B;
	}
	public void setB(int b) {
		this.B = b;
	}
	public int getA() {
		return A;
	}
	public void setA(int a) {
		this.A = a;
	}
	
}
