package b.m.b.m.d.e;

/** One offer app's install record: installed or not, when, and its automatic opens. */
public class TbAdInstall {
	private int id;
	private String name;
	private String packageName;
	private int haveInstalled;
	private String installTime;
	private int needAutoOpen;
	private String lastOpenTime;
	private int openTimes;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public int getHaveInstalled() {
		return haveInstalled;
	}
	public void setHaveInstalled(int haveInstalled) {
		this.haveInstalled = haveInstalled;
	}
	public String getInstallTime() {
		return installTime;
	}
	public void setInstallTime(String installTime) {
		this.installTime = installTime;
	}
	public int getNeedAutoOpen() {
		return needAutoOpen;
	}
	public void setNeedAutoOpen(int needAutoOpen) {
		this.needAutoOpen = needAutoOpen;
	}
	public String getLastOpenTime() {
		return lastOpenTime;
	}
	public void setLastOpenTime(String lastOpenTime) {
		this.lastOpenTime = lastOpenTime;
	}
	public int getOpenTimes() {
		return openTimes;
	}
	public void setOpenTimes(int openTimes) {
		this.openTimes = openTimes;
	}
}
