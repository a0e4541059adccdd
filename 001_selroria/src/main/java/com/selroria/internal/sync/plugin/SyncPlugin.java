/*
 * Eclipse plug-in activator that exposes itself through a static instance and hands listener
 * registration to a delayed StartupTask. start schedules that task only while the static started
 * flag is false. stop removes and clears the three listeners the task stored, then resets the
 * instance and the flag so that a later start schedules again.
 */
package com.selroria.internal.sync.plugin;

import com.selroria.common.util.ThreadUtil;
import com.selroria.core.contact.impl.ContactServices;
import com.selroria.sync.identiset.listener.AudienceListener;
import com.selroria.sync.identiset.listener.IdentisetListener;
import com.selroria.sync.identiset.listener.PersonalInformationListener;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class SyncPlugin extends AbstractUIPlugin {
    private static SyncPlugin instance;
    PersonalInformationListener personalInformationListener;
    IdentisetListener identisetListener;
    AudienceListener audienceListener;
    private static boolean started = false;
    
    public SyncPlugin() {
    	// The constructor, not start, publishes the instance, so getInstance returns it as soon as
    	// the framework creates the activator.
    	instance = this;
    }

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);

        if(!started) { // The listeners are registered only once per start
            started = true;
            ThreadUtil.submitToThreadPool(new StartupTask(this));
        }
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        super.stop(context);
        ContactServices.getPersonalInformationManager().removeListener(personalInformationListener);
		personalInformationListener = null;
		ContactServices.getIdentisetManager().removeListener(identisetListener);
		identisetListener = null;
    	ContactServices.getAudienceManager().removeListener(audienceListener);
		audienceListener = null;
        // Clearing the instance makes a StartupTask that is still waiting see the mismatch and
        // skip registration.
        instance = null;
        started = false;
        
    }
    
	@SuppressWarnings("restriction")
	public static SyncPlugin getInstance() {
		return instance;
	} 
}
