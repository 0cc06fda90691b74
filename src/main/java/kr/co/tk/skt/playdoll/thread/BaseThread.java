package kr.co.tk.skt.playdoll.thread;

/**
 * Base 쓰레드 뼈대
 *
 */

public abstract class BaseThread implements Runnable {
	protected final static int STOP 	= 0;	// 정지
	protected final static int START 	= 1;	// 시작
	protected final static int SUSPEND 	= 2;	// 잠시 멈춤
	protected final static int STARTED 	= 3; 	// 이미 실행중>재개 되었을 경우
	
	private Thread thread;			// 쓰레드 선언		
	private volatile int state = STOP;		// 초기에는 멈춘 상태
	
	/**
	 * Base 쓰레드 시작
	 */
	public synchronized void start(){
		// Only a stopped runner gets a fresh Thread here; a started, suspended or resumed one keeps
		// its thread.
		if(state == STOP)
		{
			thread = new Thread(this);		// 쓰레드 객체 생성
			state = START;					// 상태를 시작으로
			thread.start();					// 실행
		}
	}
	/**
	 * Base 쓰레드 종료 
	 */
	public synchronized void stop(){
		if(state != STOP)		// 쓰레드가 멈춘 상태가 아닐 때 
		{
			state = STOP;			// 상태를 다시 멈춤 상태로 
			thread.interrupt();		// 쓰레드 인터럽트 걸기 
		}
	}
	
	/**
	 * Base 쓰레드 잠시멈춤
	 */
	public synchronized void suspend(){
		
		// Only the flag changes; run must poll getState to actually pause.
		if(state != SUSPEND)
		{
			state = SUSPEND;
		}
		
	}
	
	/**
	 * Base 쓰레드 재개
	 */
	public synchronized void resume(){
		// Only a suspended runner resumes; its thread exists.
		if(state == SUSPEND)
		{			
			state = STARTED;
			// The interrupt wakes a subclass blocked in sleep or wait so it can see the new state.
			thread.interrupt();
		}
		
	}

	/**
	 * Base 쓰레드 실행 상태 (boolean)
	 */
	public boolean isAlive() {
		// Both START and STARTED count as running; SUSPEND and STOP do not.
		return (state == START || state == STARTED ) ? true : false;
	}

	/**
	 * Base 쓰레드 실행 상태 (int)
	 */
	public int getState() {
		return this.state;
	}
}
