/*
 * Runs a modeler on command-line arguments of the form name:value, each of which must contain a
 * colon. Arguments named update go in as update requests and the rest as data requests, in
 * argument order, after a StartEvent. The provider sleeps 200 ms per model and calls an update
 * done when its value is non-empty. Main waits on a semaphore before sending CloseEvent.
 */
import com.lanronia.sqlfocus.core.datamodeling.*;
import com.lanronia.sqlfocus.core.event.*;
import com.lanronia.sqlfocus.datamodeling.modeler.DataModelerFactory;

import java.util.*;
import java.util.concurrent.Semaphore;

public class DataModelerExample {
	static final Map<String, Request> newest = new HashMap<>();
	static final Semaphore delivered = new Semaphore(0);

	record Model(Request request, String text) implements IDataModel {
	}

	/**
	 * Every model for a name goes to the last request with that name, which releases a permit only
	 * for its own model; an empty name has no receiver.
	 */
	record Request(String name, String value) implements IDataRequest, IUpdateRequest, IDataModelReceiver, IUpdateReceiver {
		public DataType getType() {
			return DataType.TABLE;
		}
		public IDataModelReceiver getDataModelReceiver() {
			return newest.get(name);
		}
		public IUpdateReceiver getUpdateReceiver() {
			return this;
		}
		public void receive(IDataModel dataModel) {
			System.out.println(name + ": " + ((Model) dataModel).text());
			if(((Model) dataModel).request() == this)
				delivered.release();
		}
		public void receive(boolean updated) {
			System.out.println("update " + value + ": " + updated);
			delivered.release();
		}
	}

	public static void main(String[] args) throws Exception {
		IDataModeler modeler = new DataModelerFactory().getInstance();
		modeler.initialize(new IDataModelProvider() {
			public IDataModel buildModel(IDataRequest dataRequest) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {}
				return new Model((Request) dataRequest, "model of " + ((Request) dataRequest).value());
			}
			public boolean updateData(IUpdateRequest updateRequest) {
				return !((Request) updateRequest).value().isEmpty();
			}
		});
		modeler.receive(new StartEvent());
		List<Request> requests = new ArrayList<>();
		int updates = 0;
		for(String arg : args) {
			String[] parts = arg.split(":", 2);
			Request request = new Request(parts[0], parts[1]);
			requests.add(request);
			if(parts[0].equals("update"))
				updates++;
			else if(!parts[0].isEmpty())
				newest.put(parts[0], request);
		}
		for(Request request : requests) {
			if(request.name().equals("update"))
				modeler.addUpdateRequest(request);
			else
				modeler.addDataRequest(request);
		}
		// Example: a:1 a:2 update:x needs two permits, one from the update answer and one from the
		// model of a:2.
		delivered.acquire(updates + newest.size());
		modeler.receive(new CloseEvent());
	}
}
