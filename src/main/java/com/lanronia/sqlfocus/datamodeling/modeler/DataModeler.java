/*
 * Builds data models on background threads, running at most one builder thread per receiver at a
 * time. addDataRequest hands each request to an engine thread through a queue. The engine either
 * starts a builder for the request's receiver or parks the request in a per-receiver slot, and a
 * builder picks up that parked request before it exits. The engine starts lazily on the first
 * request or on a StartEvent, and stops after a CloseEvent. Update requests skip the engine and
 * each run on a thread of their own.
 */
package com.lanronia.sqlfocus.datamodeling.modeler;

import com.lanronia.sqlfocus.core.datamodeling.IDataModel;
import com.lanronia.sqlfocus.core.datamodeling.IDataModelProvider;
import com.lanronia.sqlfocus.core.datamodeling.IDataModelReceiver;
import com.lanronia.sqlfocus.core.datamodeling.IDataModeler;
import com.lanronia.sqlfocus.core.datamodeling.IDataRequest;
import com.lanronia.sqlfocus.core.datamodeling.IUpdateRequest;
import com.lanronia.sqlfocus.core.event.AbstractEventSenderReceiver;
import com.lanronia.sqlfocus.core.event.CloseEvent;
import com.lanronia.sqlfocus.core.event.FailEvent;
import com.lanronia.sqlfocus.core.event.MessageEvent;
import com.lanronia.sqlfocus.core.event.StartEvent;
import com.lanronia.sqlfocus.core.event.StopEvent;
import com.lanronia.sqlfocus.core.session.SessionException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DataModeler  extends AbstractEventSenderReceiver implements IDataModeler {
	
	class ModelerEngine implements Runnable {
		/**
		 * Serves one receiver, named after the request type, and keeps looping while newer
		 * requests for that receiver are parked.
		 */
		class DataModelBuilder extends Thread {
			private IDataRequest dataRequest;
			public DataModelBuilder(IDataRequest dataRequest) {
				super(dataRequest.getType().name());
				this.dataRequest = dataRequest;
			}
			public void run() {
				boolean isCanceled = false;
				while(!isCanceled) {
					try {
						IDataModel dataModel = dataModelProvider.buildModel(dataRequest);
						if(dataRequest.getDataModelReceiver() != null) {
							dataRequest.getDataModelReceiver().receive(dataModel);
						}
					} catch(RuntimeException e) {
						// Reported as an uncaught exception would be; the job still goes on below.
						getUncaughtExceptionHandler().uncaughtException(this, e);
					}
					// The parked-request check and the job removal share the jobs lock with
					// addRequest and prepareDataModel, so a new request is either taken up here
					// or, once the job is gone, starts a fresh builder.
					synchronized(jobs) {
						IDataRequest queuedRequest = queuedRequestMap.remove(dataRequest.getDataModelReceiver());
						if(queuedRequest != null) {
							//This job will continue building data model which will receive the dataModel next.
							dataRequest = queuedRequest;
						}
						else {
							jobs.remove(dataRequest.getDataModelReceiver());
							isCanceled = true;
						}
					}
				}
			}
		}
		private ConcurrentLinkedQueue<IDataRequest> queue = 
			new ConcurrentLinkedQueue<IDataRequest>();
		private boolean finished;
		private Map<IDataModelReceiver, DataModelBuilder> jobs =
			new HashMap<IDataModelReceiver, DataModelBuilder>();
		/**
		 * Holds at most one waiting request per receiver, and a later put replaces an earlier one.
		 * For example, if requests A, B and C arrive for one receiver while A builds, B is
		 * overwritten and the builder runs A then C.
		 */
		private Map<IDataModelReceiver, IDataRequest> queuedRequestMap =
			new HashMap<IDataModelReceiver, IDataRequest>();
		public ModelerEngine() {
		}
		@Override
		public void run() {
			while(!finished) {
				synchronized(queue) {
					// Waits only when the queue is empty; after a wakeup or interrupt, a null poll
					// just loops again.
					if(queue.isEmpty()) {
						try {
							queue.wait();
						} catch (InterruptedException e) {}
					}
				}
				IDataRequest dataRequest = null;
				synchronized(queue) {
					dataRequest = queue.poll();
				}
				if(dataRequest != null) {
					prepareDataModel(dataRequest);
				}
			}
			// Running builders are not stopped here; each ends after its current build, since the
			// cleared map gives it nothing more.
			synchronized(jobs) {
				jobs.clear();
				queuedRequestMap.clear();
			}
			queue.clear();
		}
		/**
		 * The engine checks jobs again because a builder for this receiver may have started after
		 * the request was queued.
		 */
		private void prepareDataModel(final IDataRequest dataRequest) {
			synchronized(jobs) {
				DataModelBuilder job = jobs.get(dataRequest.getDataModelReceiver());
				if(job == null) {
					job = new DataModelBuilder(dataRequest);
					jobs.put(dataRequest.getDataModelReceiver(), job);
					job.start();
				}
				else {
					queuedRequestMap.put(dataRequest.getDataModelReceiver(), dataRequest);
				}
			}
		}
		/**
		 * Takes the jobs lock before the queue lock, and no other code takes jobs while holding
		 * queue. A receiver that already has a builder bypasses the queue.
		 */
		public void addRequest(IDataRequest dataRequest) {
			synchronized(jobs) {
				synchronized(queue) {
					DataModelBuilder job = jobs.get(dataRequest.getDataModelReceiver());
					if(job == null) {
						queue.add(dataRequest);
						queue.notifyAll();
					}
					else {
						queuedRequestMap.put(dataRequest.getDataModelReceiver(), dataRequest);
					}
				}
			}
		}
		public void finish() {
			if(!finished) {
				// The flag is set before notifying so that the woken engine loop exits.
				finished = true;
				synchronized(queue) {
					queue.notifyAll();
				}
			}
		}
	}
	private IDataModelProvider dataModelProvider;
	private ModelerEngine engine;
	@Override
	public void initialize(IDataModelProvider dataModelProvider) throws SessionException {
		super.initialize();
		this.dataModelProvider = dataModelProvider;
	}
	@Override
	synchronized public void addDataRequest(IDataRequest dataRequest) {
		// The engine starts on the first request if no StartEvent came first.
		if(engine == null) {
			startEngine();
		}
		synchronized(engine) {
			engine.addRequest(dataRequest);
		}
	}
	@Override
	synchronized public void addUpdateRequest(final IUpdateRequest updateRequest) {
		// The provider's boolean result goes to the request's update receiver.
		new Thread("User Update Request") {
			public void run() {
				boolean updated = dataModelProvider.updateData(updateRequest);
				updateRequest.getUpdateReceiver().receive(updated);
			}
		}.start();
	}
	@Override
	public void receive(StartEvent event) {
		startEngine();
	}
	@Override
	public void receive(StopEvent event) {
	}
	@Override
	public void receive(FailEvent event) {
	}
	@Override
	public void receive(CloseEvent event) {
		engine.finish();
	}
	@Override
	public void receive(MessageEvent event) {
	}
	/**
	 * Synchronized with addDataRequest so that only one engine thread is ever created.
	 */
	synchronized private void startEngine() {
		if(engine == null) {
			engine = new ModelerEngine();
			new Thread(engine, "DataModel engine").start();
		}
	}
}
