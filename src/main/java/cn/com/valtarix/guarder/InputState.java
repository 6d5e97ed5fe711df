/*
 * Process-wide singleton holding one boolean flag, which PasswordActivity flips each time it
 * builds a scene-0 keyboard name.
 */
package cn.com.valtarix.guarder;

public class InputState {
	
	private static final InputState instance = new InputState();
	private boolean enabled = false;
	
	private InputState(){}
	
	public static InputState getInstance(){
		return instance;
	}
	
	public void setEnabled(boolean val){
		enabled = val;
	}
	
	public boolean isEnabled(){
		return enabled;
	}
}
