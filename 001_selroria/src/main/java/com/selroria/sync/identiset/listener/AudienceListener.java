/*
 * Forwards the contacts touched by audience changes to the contact exchange service, and does
 * nothing while the "identisetUpdate.alwaysShare" setting is false. Each event in a batch is
 * dispatched on its change type. An added audience sends all its contacts. A removed audience
 * sends only its enrolled contacts. A changed audience is handled per sub-event, either one
 * contact at a time or as the enrolled members of the audience. The service is not looked up
 * directly: getExchangeService registers an AudienceServiceListener once, that listener writes the
 * shared exchangeService field, and every send is skipped while the field is still null.
 */
package com.selroria.sync.identiset.listener;

import com.selroria.common.util.StringUtil;
import com.selroria.core.audience.AudienceChangeEvent;
import com.selroria.core.audience.AudienceContactEvent;
import com.selroria.core.audience.AudienceEvent;
import com.selroria.core.audience.AudienceIdentisetEvent;
import com.selroria.core.audience.AudienceSubEvent;
import com.selroria.core.audience.IAudience;
import com.selroria.core.audience.IAudienceListener;
import com.selroria.core.exchange.IContactExchangeService;
import com.selroria.core.model.ChangeType;
import com.selroria.core.model.IContact;
import com.selroria.core.model.IContactDetailItem;
import com.selroria.core.timedservice.registry.ServiceRegistry;
import com.selroria.internal.common.ServiceLocator;
import com.selroria.settings.ISelroriaSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class AudienceListener implements IAudienceListener
{

	private static final Logger	logger	= Logger.getLogger( AudienceListener.class );

	/**
	 * Package-private so AudienceServiceListener can assign it. It stays null until the registry
	 * notifies that listener, and until then every send helper returns without sending.
	 */
	IContactExchangeService			exchangeService;

	/**
	 * Becomes true only after the registry accepted the service listener, so a successful
	 * registration happens at most once per instance.
	 */
	private boolean					listening;

	public AudienceListener()
	{
		// Starts registration at construction so the field may already be filled when the first
		// event arrives; the returned value is not needed here.
		getExchangeService();
	}

	public void audienceChanged( AudienceChangeEvent event )
	{

		// The setting is read on every event, so switching it takes effect without recreating the
		// listener.
		if( !getSelroriaSettings().getBoolean( "identisetUpdate.alwaysShare" ) )
		{
			if( logger.isDebugEnabled() )
				logger.debug( "Preferences set not to exchange identisets" );

			return;
		}

		// Repeats registration if an earlier attempt threw. The result is not used because each
		// send helper fetches the service again.
		getExchangeService();

		for( Iterator iter = event.getEvents().iterator(); iter.hasNext(); )
		{
			AudienceEvent aEvent = (AudienceEvent)iter.next();

			// An added audience sends every contact, enrolled or not, through the overload that
			// carries no audience.
			if( aEvent.getType() == ChangeType.ADDED ){

				//audience added
				sendCollectionOnly( event.getSource(),"AudienceListener - AUDIENCE ADDED", aEvent.getAudience().getContacts() );

			}

			// audience identiset contacts changed
			else if( aEvent.getType() == ChangeType.CHANGED ){

				Collection aeSubEvents = aEvent.getSubEvents();

				// With null or empty sub-events, all contacts of the audience are sent, and the
				// audience is wrapped in a one-element collection to match the collections
				// overload.
				if( aeSubEvents == null || aeSubEvents.isEmpty() )
				{

					// if there are no contact events associated with the audience change
					// then we will fire an event with all contacts from the audience
					Collection audiences = new ArrayList();
					audiences.add( aEvent.getAudience() );

					sendCollectionsEvent( event.getSource(), "AudienceListener - AUDIENCE CHANGED (No sub-events)", aEvent.getAudience().getContacts(), audiences );
				}

				// The loop needs its own null guard because the branch above also runs for null;
				// an empty collection simply skips the loop.
				if( aeSubEvents != null )
				for( Iterator subEventIter =  aeSubEvents.iterator(); subEventIter.hasNext(); )
				{

					AudienceSubEvent subEvent = (AudienceSubEvent)subEventIter.next();
					if( subEvent instanceof AudienceContactEvent )
					{
						//self knowledge contact identities must not be sent
						if(isSelfKnowledgeContact(((AudienceContactEvent)subEvent).getContact()))
							continue;

						// A removed contact is sent only when enrolled. Any other change type also
						// qualifies when the contact carries enrollment XML that StringUtil.isNull
						// does not treat as empty.
						if( ((AudienceContactEvent)subEvent).getType().equals( ChangeType.REMOVED ) ){

							//removed
							IContact contact = ((AudienceContactEvent)subEvent).getContact();

							if( contact.isEnrolled() ){
								sendContactEvent( event.getSource(),"AudienceListener - CONTACT REMOVED (sub-event)", contact, aEvent.getAudience());
							}
						}
						else {
							IContact contact = ((AudienceContactEvent)subEvent).getContact();

							if( contact.isEnrolled() || ! StringUtil.isNull(contact.getEnrollmentXml()) ){
								sendContactEvent(event.getSource(), "AudienceListener - CONTACT CHANGED (sub-event)", ((AudienceContactEvent)subEvent).getContact(), aEvent.getAudience() );
							}
						}
					}
					else if( subEvent instanceof AudienceIdentisetEvent )
					{
						//changed
						ArrayList enrolledContacts = new ArrayList();

						// Each identiset sub-event resends the enrolled members of the whole
						// audience, so two such sub-events in one change send the same list twice.
						Collection cs = aEvent.getAudience().getContacts();
						for( Iterator citer = cs.iterator(); citer.hasNext(); )
						{
							IContact contact = (IContact)citer.next();
							if( contact.isEnrolled() ){
								enrolledContacts.add( contact );
							}
						}
						sendCollectionEvent(event.getSource(), "AudienceListener - IDENTISET CHANGED (sub-events)", enrolledContacts, aEvent.getAudience());
					}
				}

			} else if( aEvent.getType() == ChangeType.REMOVED ){

				//audience removed
				ArrayList enrolledContacts = new ArrayList();

				// Same enrolled-only filter as for identiset sub-events, applied to the contacts
				// the removed audience still reports.
				Collection contacts = aEvent.getAudience().getContacts();
				for( Iterator citer = contacts.iterator(); citer.hasNext(); )
				{
					IContact contact = (IContact)citer.next();
					if( contact.isEnrolled() ){
						enrolledContacts.add( contact );
					}
				}
				sendCollectionEvent(event.getSource(), "AudienceListener - AUDIENCE REMOVED", enrolledContacts, aEvent.getAudience());
			}
		}
	}

	/**
	 * Each send helper fetches the service anew, which may retry registration, and drops the call
	 * when it is null. The helpers differ only in which exchange overload they call.
	 */
	private void sendContactEvent( String source, String message, IContact contact, IAudience audience )
	{
		IContactExchangeService exchange = getExchangeService();

		if( exchange != null )
			exchange.exchange( source, message, contact, audience );
	}

	private void sendCollectionEvent( String source, String message, Collection contacts, IAudience audience )
	{
		IContactExchangeService exchange = getExchangeService();

		if( exchange != null )
			exchange.exchange( source, message, contacts, audience );
	}

	/**
	 * Takes a collection of audiences instead of a single audience; it is used only for the
	 * changed-audience case without sub-events.
	 */
	private void sendCollectionsEvent( String source, String message, Collection contacts, Collection audiences )
	{
		IContactExchangeService exchange = getExchangeService();

		if( exchange != null )
			exchange.exchange( source, message, contacts, audiences );
	}

	/**
	 * Sends contacts without any audience; it is used only for added audiences.
	 */
	private void sendCollectionOnly( String source, String message, Collection contacts )
	{
		IContactExchangeService exchange = getExchangeService();

		if( exchange != null )
			exchange.exchange( source, message, contacts );
	}

	/**
	 * Registers one service listener, which fills the field whenever a service is registered; a
	 * RuntimeException from the registry leaves the field null, and the next call tries again.
	 */
	private synchronized IContactExchangeService getExchangeService()
	{
		// The method is synchronized, so two concurrent first calls cannot both register a service
		// listener.
		if( !listening )
		{
			try
			{
				ServiceRegistry.addServiceListener(new AudienceServiceListener(this));
				listening = true;
			}
			catch( RuntimeException re )
			{
				//the local service is not available
			}
		}

		// Right after registration this can still be null, because the field is filled only when
		// serviceAvailable is called.
		return exchangeService;
	}

	/**
	 * Whether the contact has the self knowledge identity, which is not exchanged.
	 */
	private boolean isSelfKnowledgeContact(IContact contact) {
		boolean identityFound = false;
		// Scans every contact detail and stops at the first match; a contact with no details
		// yields false.
		for( IContactDetailItem contactDetail : contact.getContactDetails() ){
			// An identity holding it anywhere, also at its start, is self knowledge.
			if( contactDetail.getIdentityURIWithoutPrefix().indexOf( "self@knowledge.example") >= 0 ){
				identityFound = true;
				break;
			}
		}
		return identityFound;
	}

	/**
	 * The settings service is looked up through the service locator on every call and not cached.
	 */
	private ISelroriaSettings getSelroriaSettings() {
		return (ISelroriaSettings) ServiceLocator.lookup( ISelroriaSettings.class.getName() );
	}

}
