package com.ixvano.ui;

import java.util.Vector;

//Node of an HTML element tree holding child elements, size and depth info.
class HTMLElements {
	HTMLElements parent;
	Vector elements;
	String tag;
	int width;
	int height;
	int depth;
	
	HTMLElements(HTMLElements parent, String s) {
		this.parent = parent;
		elements = new Vector(4);
		tag=s;
		if (parent==null) 
		{
			depth=0;
		}
		else { 
			// The root has depth 0 and each child is one deeper than its parent.
			depth=parent.depth+1;
		}
	}
	
	void add(Object obj) {
		 elements.addElement(obj);
	}
}
