/*
 * Tests a modeler from DataModelerFactory by acting as its provider: each build sleeps 100 ms,
 * records the building thread's name plus the request value in a shared queue, and returns the
 * request itself as the model. Receivers and update answers put their results in the same queue,
 * so each test checks the order of events with one-second polls. Engine threads are counted by
 * name against those alive before the modeler was made.
 */
package com.lanronia.sqlfocus.datamodeling.modeler;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import com.lanronia.sqlfocus.core.datamodeling.*;
import com.lanronia.sqlfocus.core.event.*;

import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;

public class DataModelerTest implements IDataModelProvider {
	static final DataModelerFactory factory = new DataModelerFactory();
	final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();
	/**
	 * Taken before modeler is created, since field initializers run in order, so engines left by
	 * other tests are not counted.
	 */
	final Set<Thread> enginesBefore = engines(Collections.emptySet());
	final IDataModeler modeler = factory.getInstance();

	class Request implements IDataRequest, IUpdateRequest, IDataModel {
		final String value;
		final IDataModelReceiver receiver;
		Request(String value, IDataModelReceiver receiver) {
			this.value = value;
			this.receiver = receiver;
		}
		public DataType getType() {
			return DataType.TABLE;
		}
		public IDataModelReceiver getDataModelReceiver() {
			return receiver;
		}
		public IUpdateReceiver getUpdateReceiver() {
			// Update answers land in the shared queue as a boxed boolean.
			return received::add;
		}
	}

	public DataModelerTest() throws Exception {
		modeler.initialize(this);
	}

	public IDataModel buildModel(IDataRequest dataRequest) {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {}
		// The tests expect entries such as TABLE1, meaning the build of value 1 ran on a thread
		// named TABLE.
		received.add(Thread.currentThread().getName() + ((Request) dataRequest).value);
		return (Request) dataRequest;
	}

	public boolean updateData(IUpdateRequest updateRequest) {
		return ((Request) updateRequest).value.isEmpty();
	}

	static Set<Thread> engines(Set<Thread> known) {
		Set<Thread> engines = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		engines.removeIf(thread -> known.contains(thread) || !thread.getName().equals("DataModel engine"));
		return engines;
	}

	void assertOneEngineUntilClose() throws InterruptedException {
		assertEquals(1, engines(enginesBefore).size());
		modeler.receive(new CloseEvent());
		for(Thread engine : engines(enginesBefore)) {
			// Each join gives up after one second, so a stuck engine fails the final count instead
			// of hanging the test.
			engine.join(1000);
		}
		assertEquals(0, engines(enginesBefore).size());
	}

	@Test
	public void factoryIsConstructedOnceAndGivesANewModelerEachCall() {
		// The static factory already exists, so another construction is expected to throw.
		assertThrows(RuntimeException.class, DataModelerFactory::new);
		assertNotSame(factory.getInstance(), factory.getInstance());
	}

	@Test
	public void newestRequestForABusyReceiverWaitsAndReplacesEarlierOnes() throws Exception {
		IDataModelReceiver receiver = received::add;
		Request first = new Request("1", receiver), newest = new Request("3", receiver);
		modeler.addDataRequest(first);
		modeler.addDataRequest(new Request("2", receiver));
		modeler.addDataRequest(newest);
		// Request 2 is never built: while 1 is building, 3 replaces it, so the queue shows TABLE1,
		// first, TABLE3, newest.
		for(Object expected : new Object[] {"TABLE1", first, "TABLE3", newest}) {
			assertEquals(expected, received.poll(1, SECONDS));
		}
	}

	@Test
	public void requestAfterAFailedDeliveryIsStillBuilt() throws Exception {
		IDataModelReceiver receiver = model -> {
			if(((Request) model).value.equals("1"))
				throw new IllegalStateException();
			received.add(model);
		};
		Request second = new Request("2", receiver);
		modeler.addDataRequest(new Request("1", receiver));
		modeler.addDataRequest(second);
		// The exception from delivering 1 leaves no trace in the queue, and 2 is still built and
		// delivered.
		for(Object expected : new Object[] {"TABLE1", "TABLE2", second}) {
			assertEquals(expected, received.poll(1, SECONDS));
		}
	}

	@Test
	public void updateResultReachesTheUpdateReceiver() throws Exception {
		modeler.addUpdateRequest(new Request("", null));
		assertEquals(true, received.poll(1, SECONDS));
	}

	@Test
	public void startEventStartsTheEngineAndCloseEventFinishesIt() throws Exception {
		modeler.receive(new StartEvent());
		assertOneEngineUntilClose();
	}

	@Test
	public void requestWithoutReceiverIsBuiltAndAStartEventAfterItKeepsOneEngine() throws Exception {
		// The null receiver still gets its request built, and the extra events before close must
		// not add a second engine.
		modeler.addDataRequest(new Request("1", null));
		modeler.receive(new StartEvent());
		modeler.receive(new StopEvent());
		modeler.receive(new FailEvent());
		modeler.receive(new MessageEvent());
		assertEquals("TABLE1", received.poll(1, SECONDS));
		assertOneEngineUntilClose();
	}
}
