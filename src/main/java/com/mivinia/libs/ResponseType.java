/*
 * Result kinds License reports; its code sends Allow, DontAllow or AppError.
 */
package com.mivinia.libs;

public enum ResponseType {
	Allow,
	DontAllow, 
	NoInternet, 
	AppError
}
