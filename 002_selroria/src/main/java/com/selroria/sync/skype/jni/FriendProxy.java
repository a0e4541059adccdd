/*
 * Adapts a live Skype library Friend to ISkypeFriend by forwarding each getter to the wrapped
 * object when it is called, with no caching, so every read is a fresh library call. All getters
 * except getId run through SkypeJNIUtil.invoke, which turns a SkypeException into a
 * SkypeInvokeException with the same message and cause. getId is called directly and declares no
 * checked exception.
 */
package com.selroria.sync.skype.jni;

import com.selroria.sync.skype.ISkypeFriend;
import com.selroria.sync.skype.SkypeInvokeException;
import com.selroria.sync.skype.jni.SkypeJNIUtil.ISkypeCallable;
import com.skype.Friend;
import com.skype.SkypeException;

import java.util.Date;

public class FriendProxy implements ISkypeFriend {
	
	/**
	 * Set once in the constructor; every getter reads through it, so the proxy reflects whatever
	 * the library reports at the moment of the call.
	 */
	private final Friend friend;
	
	public FriendProxy(Friend friend) {
		this.friend = friend;
	}
	
	public String getAbout() throws SkypeInvokeException {
		// The anonymous callable captures the final friend field; a checked SkypeException thrown
		// inside call() is what invoke wraps.
		return SkypeJNIUtil.invoke(new ISkypeCallable<String>() {
			public String call() throws SkypeException {
				return friend.getAbout();
			}
		});
	}

	public Date getBirthDay() throws SkypeInvokeException {
		return SkypeJNIUtil.invoke(new ISkypeCallable<Date>() {
			public Date call() throws SkypeException {
				return friend.getBirthDay();
			}
		});
	}

	public String getDisplayName() throws SkypeInvokeException {
		return SkypeJNIUtil.invoke(new ISkypeCallable<String>() {
			public String call() throws SkypeException {
				return friend.getDisplayName();
			}
		});
	}

	public String getFullName() throws SkypeInvokeException {
		return SkypeJNIUtil.invoke(new ISkypeCallable<String>() {
			public String call() throws SkypeException {
				return friend.getFullName();
			}
		});
	}

	public String getHomePageAddress() throws SkypeInvokeException {
		return SkypeJNIUtil.invoke(new ISkypeCallable<String>() {
			public String call() throws SkypeException {
				return friend.getHomePageAddress();
			}
		});
	}

	public String getHomePhoneNumber() throws SkypeInvokeException {
		return SkypeJNIUtil.invoke(new ISkypeCallable<String>() {
			public String call() throws SkypeException {
				return friend.getHomePhone();
			}
		});
	}

	/**
	 * Unlike the other getters this one bypasses SkypeJNIUtil.invoke, so it can be used without
	 * handling SkypeInvokeException.
	 */
	public String getId() {
		return friend.getId();
	}

	public String getLanguage() throws SkypeInvokeException {
		return SkypeJNIUtil.invoke(new ISkypeCallable<String>() {
			public String call() throws SkypeException {
				return friend.getLauguage();
			}
		});
	}

	public String getMobilePhoneNumber() throws SkypeInvokeException {
		return SkypeJNIUtil.invoke(new ISkypeCallable<String>() {
			public String call() throws SkypeException {
				return friend.getMobilePhone();
			}
		});
	}

	public String getOfficePhoneNumber() throws SkypeInvokeException {
		return SkypeJNIUtil.invoke(new ISkypeCallable<String>() {
			public String call() throws SkypeException {
				return friend.getOfficePhone();
			}
		});
	}

	public String getSex() throws SkypeInvokeException {
		return SkypeJNIUtil.invoke(new ISkypeCallable<String>() {
			public String call() throws SkypeException {
				// The library reports sex as an enum, and its constant name is returned as text,
				// in line with MapBackedFriend, which also returns sex as a plain string.
				return friend.getSex().name();
			}
		});
	}

	public String getCity() throws SkypeInvokeException {
		return SkypeJNIUtil.invoke(new ISkypeCallable<String>() {
			public String call() throws SkypeException {
				return friend.getCity();
			}
		});
	}

	public String getCountry() throws SkypeInvokeException {
		return SkypeJNIUtil.invoke(new ISkypeCallable<String>() {
			public String call() throws SkypeException {
				return friend.getCountry();
			}
		});
	}

	public String getProvince() throws SkypeInvokeException {
		return SkypeJNIUtil.invoke(new ISkypeCallable<String>() {
			public String call() throws SkypeException {
				return friend.getProvince();
			}
		});
	}

}
