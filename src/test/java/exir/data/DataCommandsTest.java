/*
 * Writes a service's data to disk for each test and checks the dataSource* commands against it.
 * setUp writes three tables, Settings, Cities and Streets, plus an index on Cities.Id and
 * Streets.CityId. open then loads them into a new ServiceContext the way a service starts. run
 * executes a command list over the shared scope, whose $cities variable receives each selection.
 * Tests that change rows call open again and query the new context, so their assertions read what
 * was stored.
 */
package exir.data;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.Enumeration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.garrinix.DefaultApp;

import exir.command.CommandExecutor;
import exir.context.AppContext;
import exir.data.store.BlobStore;
import exir.util.XmlUtils;
import exir.variables.VariableScope;
import exir.workflow.Workflow;
import exir.xml.XmlNode;
import sama.framework.store.Record;

/**
 * The dataSource* script commands as the engine runs them: a command list parsed from XML and
 * run by a CommandExecutor over a service whose table file d7.x and index d7.x.idx are written by
 * TableFileWriter. Persistent tables keep their rows in sabaDB, so a second DataManager over the
 * same file sees what the first one stored.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCommandsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String dataPath;
	private AppContext service;
	private VariableScope scope;

	/** The engine context of one service, holding its data and index managers. */
	static final class ServiceContext extends AppContext {
		/**
		 * Context lookups and stored records resolve to this context itself.
		 */
		@Override
		public AppContext getContextFor(int id, String key) {
			return this;
		}

		@Override
		public Workflow getWorkflow() {
			return workflow;
		}

		@Override
		public Record read(DataInputStream s) {
			return this;
		}

		@Override
		public void write(DataOutputStream s) {
		}
	}

	@Before
	public void setUp() throws Exception {
		// The application is set on DefaultApp before the store is reset and any data is loaded.
		DefaultApp.appContext = RuntimeEnvironment.getApplication();
		// A fresh sabaDB for this test's application, as at a first start.
		Field instance = BlobStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the BlobStore singleton gives each test an empty store; otherwise rows inserted
		// by one test would show up in another's counts.
		instance.set(null, null);

		TableFileWriter writer = new TableFileWriter();
		// Settings is written with true as the second argument to table; Cities and Streets are
		// written without it.
		writer.table("Settings", true).column("System.String", "Key").column("System.String", "Value")
				.row("lang", "fa").row("theme", "dark");
		// The Cities rows are in the order Tehran, Tabriz, Shiraz, Karaj, Kerman, which is the
		// order every unfiltered selection below returns.
		writer.table("Cities").column("System.Int32", "Id").column("System.String", "Name")
				.column("System.Boolean", "Capital")
				.row(1, "Tehran", true).row(2, "Tabriz", false).row(3, "Shiraz", false)
				.row(4, "Karaj", false).row(5, "Kerman", false);
		// Streets has two rows for CityId 1, written next to each other, which the type 2 index
		// relies on.
		writer.table("Streets").column("System.Int32", "CityId").column("System.String", "Name")
				.row(1, "Valiasr").row(1, "Enghelab").row(3, "Zand").row(5, "Shariati");
		File table = new File(folder.getRoot(), "d7.x");
		writer.writeTables(table);
		// Each index entry names a table, a key column and an index type: Cities by Id with type
		// 1, and Streets by CityId with type 2.
		writer.writeIndex(new File(folder.getRoot(), "d7.x.idx"),
				new String[] { "Cities", "Id", "1" }, new String[] { "Streets", "CityId", "2" });
		// The loaders drop the first character of a service's data path ("/s/s7/d7.x" is the
		// asset "s/s7/d7.x"), so this one names the absolute file.
		dataPath = "/" + table.getAbsolutePath();

		// open loads from dataPath: for a table at /tmp/x/d7.x it is //tmp/x/d7.x, and dropping
		// the first character leaves the absolute path.
		service = open();
		scope = new VariableScope();
		// $cities has type 4 and holds a data source; the other variables have type 1 and hold
		// text results.
		scope.addVars(parse("<vars><var name='$cities' type='4'/><var name='$row' type='1'/>"
				+ "<var name='$count' type='1'/><var name='$name' type='1'/><var name='$capital' type='1'/>"
				+ "<var name='$id' type='1'/><var name='$pattern' type='1'/><var name='$all' type='1'/></vars>"));
	}

	/** The service's data as ContentItem loads it: a DataManager and an IndexManager on dataPath. */
	private AppContext open() {
		ServiceContext context = new ServiceContext();
		// The same service id 7 is used for the context, the DataManager and the IndexManager.
		context.serviceId = 7;
		DataManager data = new DataManager(context);
		data.load(dataPath, "7");
		context.dataManager = data;
		context.indexManager = IndexManager.create(dataPath, "7", context);
		return context;
	}

	private static XmlNode parse(String xml) {
		return XmlUtils.parseReader(new StringReader(xml));
	}

	private void run(AppContext context, String commands) {
		// The context is a parameter so a test can query a freshly opened service while keeping
		// the same scope and variables.
		new CommandExecutor(parse("<doCommand>" + commands + "</doCommand>"), scope, null, context).executeCommands();
	}

	private String value(String name) {
		return scope.getVariable(name).getValue();
	}

	private DataSource cities() {
		return scope.getVariable("$cities").getDataSource();
	}

	/** The Name field of each row, in row order, joined by commas. */
	private static String names(DataSource ds) {
		StringBuilder out = new StringBuilder();
		// An empty data source gives the empty string, which the no-match assertions compare with.
		for (Enumeration e = ds.enumerateRows(); e.hasMoreElements();) {
			if (out.length() > 0) {
				out.append(',');
			}
			out.append(((Row) e.nextElement()).getValue("Name"));
		}
		return out.toString();
	}

	private String selectNames(String pattern) {
		// The pattern reaches the select through $pattern, so the command reads it as a variable
		// value.
		scope.getVariable("$pattern").setValue(pattern);
		run(service, "<dataSourceSelect fromDataSourceName='Cities' toDataSourceName='$cities'>"
				+ "<field name='Name' value='$pattern'/></dataSourceSelect>");
		return names(cities());
	}

	@Test
	public void selectWithPercentFilterAndCount() {
		run(service, "<dataSourceSelect fromDataSourceName='Cities' toDataSourceName='$cities'>"
				+ "<field name='Name' value='K%'/></dataSourceSelect>"
				+ "<dataSourceCount dataSource='$cities' toVariable='$count'/>");

		// K% keeps the names that start with K, Karaj and Kerman, and the count command writes 2
		// as text.
		assertEquals("Karaj,Kerman", names(cities()));
		assertEquals("2", value("$count"));
	}

	@Test
	public void percentFilterRules() {
		assertEquals("Karaj", selectNames("Ka%"));
		// %z keeps names ending in z, %an% keeps names containing an, and both % and %% match
		// every row.
		assertEquals("Tabriz,Shiraz", selectNames("%z"));
		assertEquals("Tehran,Kerman", selectNames("%an%"));
		assertEquals("Tehran,Tabriz,Shiraz,Karaj,Kerman", selectNames("%"));
		assertEquals("Tehran,Tabriz,Shiraz,Karaj,Kerman", selectNames("%%"));
		assertEquals("Karaj", selectNames("Karaj"));
		// without % the whole value must match, and case counts
		assertEquals("", selectNames("Kara"));
		assertEquals("", selectNames("k%"));
	}

	@Test
	public void selectByIndexedKeyReadsTheRowsAtTheIndexOffsets() {
		run(service, "<dataSourceSelect fromDataSourceName='Cities' toDataSourceName='$cities'>"
				+ "<field name='Id' value='3'/></dataSourceSelect>");
		// Id 3 is found through the type 1 index, which leads to the Shiraz row.
		assertEquals("Shiraz", names(cities()));
		// rows read at an index offset are numbered from 1
		assertEquals(1, ((Row) cities().enumerateRows().nextElement()).getRowNumber());

		// type 2: the key's rows follow each other from its offset
		run(service, "<dataSourceSelect fromDataSourceName='Streets' toDataSourceName='$cities'>"
				+ "<field name='CityId' value='1'/></dataSourceSelect>"
				+ "<dataSourceCount dataSource='$cities' toVariable='$count'/>");
		// Two streets share CityId 1, so both rows come back from the one offset and the count is
		// 2.
		assertEquals("Valiasr,Enghelab", names(cities()));
		assertEquals("2", value("$count"));
	}

	@Test
	public void selectRowAndGetFieldValues() {
		// A select with no field keeps all five rows; rowIndex 2 then picks the third, Shiraz, so
		// row indexes start at 0.
		run(service, "<dataSourceSelect fromDataSourceName='Cities' toDataSourceName='$cities'/>"
				+ "<dataSourceSelectRow dataSource='$cities' rowIndex='2' toVariable='$row'/>"
				+ "<dataSourceRowGetFieldValue rowVariable='$row'>"
				+ "<field name='Name' toVariable='$name'/><field name='Capital' toVariable='$capital'/>"
				+ "<field name='id' toVariable='$id'/></dataSourceRowGetFieldValue>");

		assertEquals("Shiraz", value("$name"));
		assertEquals("false", value("$capital"));
		// The field name id still finds Id, so field lookup ignores case; the boolean Capital
		// comes back as the text false.
		assertEquals("3", value("$id"));
	}

	@Test
	public void insertIsPersistedThroughSabaDb() {
		scope.getVariable("$name").setValue("Yazd");
		run(service, "<dataSourceInsert dataSourceName='Cities'><row><field name='Id' value='6'/>"
				+ "<field name='Name' value='$name'/><field name='Capital' value='false'/></row></dataSourceInsert>");

		// a second DataManager over the same file reads the stored rows back
		AppContext again = open();
		run(again, "<dataSourceSelect fromDataSourceName='Cities' toDataSourceName='$cities'/>"
				+ "<dataSourceCount dataSource='$cities' toVariable='$count'/>");
		// The new DataManager sees the 5 rows from the file plus the stored insert, 6 in all.
		assertEquals("6", value("$count"));
		run(again, "<dataSourceSelect fromDataSourceName='Cities' toDataSourceName='$cities'>"
				+ "<field name='Name' value='Yazd'/></dataSourceSelect>");
		Row yazd = (Row) cities().enumerateRows().nextElement();
		assertEquals("6", yazd.getValue("Id"));
		// The inserted row is numbered 6, after the five rows of the file.
		assertEquals(6, yazd.getRowNumber());
	}

	@Test
	public void updateWritesEveryGivenFieldOfTheSelectedRows() {
		run(service, "<dataSourceSelect fromDataSourceName='Cities' toDataSourceName='$cities'>"
				+ "<field name='Name' value='Karaj'/></dataSourceSelect>"
				+ "<dataSourceUpdate selectedRowsDataSourceName='$cities'>"
				+ "<field name='Name' value='Alborz'/><field name='Capital' value='true'/></dataSourceUpdate>");

		run(open(), "<dataSourceSelect fromDataSourceName='Cities' toDataSourceName='$cities'>"
				+ "<field name='Capital' value='true'/></dataSourceSelect>");
		// Alborz replaced Karaj and is now a capital, so a fresh load finds it beside Tehran, in
		// table order.
		assertEquals("Tehran,Alborz", names(cities()));
	}

	@Test
	public void deleteRemovesTheSelectedRowsFromTheTable() {
		run(service, "<dataSourceSelect fromDataSourceName='Cities' toDataSourceName='$cities'>"
				+ "<field name='Name' value='K%'/></dataSourceSelect>"
				+ "<dataSourceDelete selectedRowsDataSourceName='$cities'/>");

		run(open(), "<dataSourceSelect fromDataSourceName='Cities' toDataSourceName='$cities'/>");
		// Karaj and Kerman matched K% and are gone after reopening, leaving three rows in their
		// original order.
		assertEquals("Tehran,Tabriz,Shiraz", names(cities()));
		assertEquals(3, cities().getRowCount());
	}

	@Test
	public void foreachGivesTheRowVariableEachRowInTurn() {
		run(service, "<dataSourceSelect fromDataSourceName='Cities' toDataSourceName='$cities'>"
				+ "<field name='Name' value='%i%'/></dataSourceSelect>"
				+ "<foreach dataSource='$cities' rowVariable='$row'><doCommand>"
				+ "<dataSourceRowGetFieldValue rowVariable='$row'><field name='Name' toVariable='$name'/>"
				+ "</dataSourceRowGetFieldValue>"
				+ "<setStringValue variable='$all'><part value='$all'/><part value='$name'/><part value=';'/>"
				+ "</setStringValue></doCommand></foreach>");

		// %i% matches only Tabriz and Shiraz. Each pass reads the current row's Name into $name
		// and appends it to $all with ;, so the selection's order is kept.
		assertEquals("Tabriz;Shiraz;", value("$all"));
	}
}
