/*
 * Builds a screen holding a compass view and a level view, reads device sensors, and feeds derived
 * readings to both views. onCreate places the activity in the shared AppState, then initViews
 * creates the views, looks up three sensors, asks the compass view to check the agreement and sets
 * up the ad banner. onResume registers the activity as listener for those sensors and onPause
 * removes it, while also resuming or pausing the compass view and the banner. Orientation events
 * drive the level view's angle. Accelerometer and magnetic readings are combined into a rotation
 * matrix whose pitch and roll, turned into magnitudes capped at 99, go to the compass view, and
 * magnetic readings also produce a field-strength label.
 */
package com.jalbevex.compass;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.RelativeLayout;

public class CompassActivity extends Activity implements SensorEventListener {
    public RelativeLayout rootLayout;
    public CompassView compassView;
    public LevelView levelView;
    /**
     * Created in initAds, which passes the inverse of agreementPending as its third argument.
     */
    AdManager adManager;
    /**
     * Self reference set in onCreate and used as the dialog owner in showAgreement, so that dialog
     * needs onCreate to have run first.
     */
    CompassActivity activity;

    private SensorManager sensorManager;
    private Sensor accelerometerSensor;
    private Sensor magneticSensor;
    private Sensor orientationSensor;

    /**
     * Latest copies of the accelerometer and magnetic readings. No rotation is computed until each
     * sensor has delivered at least one event and both arrays are non-null.
     */
    float[] accelerometerValues;
    float[] magneticValues;
    /**
     * Starts true and is only read here, by initAds when it builds the banner manager.
     */
    public boolean agreementPending = true;
    /**
     * Label for the last magnetic-field accuracy change, or null when accuracyName does not
     * recognise the code.
     */
    public String accuracyText;
    /**
     * Heading in degrees from SensorManager.getOrientation, so it lies between -180 and 180.
     */
    float azimuth;

    AppState appState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure is only printed, and the activity keeps whatever parts were set up before
        // the exception.
        try {
            super.onCreate(savedInstanceState);

            appState = AppState.getInstance();
            // The context is stored before initStoragePath and initViews run, so both calls see
            // this activity as the current context.
            appState.appContext = this;

            activity = this;

            appState.initStoragePath();
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            setContentView(R.layout.activity_main);
            this.rootLayout = findViewById(R.id.mainlayout);
            this.compassView = new CompassView(this, this);
            // Children of a RelativeLayout are drawn in the order they are added, so the level
            // view added next is drawn over the compass view.
            rootLayout.addView(compassView);
            this.levelView = new LevelView(this);
            rootLayout.addView(levelView);

            try {
                // Sensor lookup has its own try block, so a failure here shows a dialog through
                // handleError but still lets the agreement check and ad setup run.
                this.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                this.accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); // 가속도 센서
                this.magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD); // 지자계 센서
                this.orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            } catch (Exception e) {
                handleError(e);
            }

            // checkAgreement runs before initAds, so whatever agreementPending holds when it
            // returns is the value initAds reads.
            if (this.compassView != null) {
                this.compassView.checkAgreement();
            }
            initAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null exception is ignored. A null message becomes an empty string so the dialog always
     * gets text, and a failure while showing the dialog is only printed.
     */
    void handleError(Exception x) {
        if (x != null) {
            try {
                String msg = x.getMessage();
                if (msg == null)
                    msg = "";
                appState.showFailureDialog(msg);
                x.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    void initAds() {
        try {
            // The third argument is true only once agreementPending has been set to false.
            adManager = new AdManager(this, rootLayout, !agreementPending);
            adManager.showBanner(0.0F);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The back key opens a confirmation dialog instead of closing the activity. Only the
            // positive button gets a callback, and that callback calls exitApp.
            AlertDialogHelper helper = new AlertDialogHelper(this);
            helper.positiveCallback = new EventDispatcher();
            helper.positiveCallback.simpleListener = new EventDispatcher.SimpleEventListener() {
                @Override
                public void onEvent() {
                    try {
                        exitApp();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            helper.showDialog(false, "앱종료 메뉴", "앱을 종료하시겠습니까?", "앱종료", "[ 취 소 ]");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (sensorManager != null) {
                // Passing only the listener removes it from every sensor, which undoes all three
                // registrations made in onResume.
                sensorManager.unregisterListener(this);
            }
            if (adManager != null) {
                adManager.pauseBanner();
            }
            if (compassView != null) {
                compassView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The compass view is resumed before listeners are registered, so sensor updates reach
            // a view that is already running again.
            if (compassView != null) {
                compassView.resume();
            }

            if (sensorManager != null) {
                sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
                sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
                // The orientation sensor uses the faster game rate, so the level view's angle
                // updates more often than the pitch and roll values.
                sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_GAME);
            }

            if (adManager != null) {
                adManager.resumeBanner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();

            if (adManager != null) {
                adManager.destroyBanner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exitApp() {
        try {
            if (compassView != null) {
                // The field is cleared after clearRootItem, so the null checks in onSensorChanged
                // and the lifecycle methods skip the view from then on. finish is followed by
                // System.exit(0), which ends the whole process.
                compassView.clearRootItem();
                compassView = null;
            }
            finish();
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 센서 변경 이벤트 */
    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            Sensor eventSensor = event.sensor;

            // For the orientation sensor, values[0] is the heading in degrees from 0 to 360. The
            // int cast truncates it, so 359.7 becomes 359.
            if(eventSensor.getType()==Sensor.TYPE_ORIENTATION) {
                int angle = (int)event.values[0];
                levelView.setCompassAngle(angle);
            }
            else {

                /* 회전값을 얻어오기 위한 변수 선언 */
                if (eventSensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // The event's values array may be reused for the next event, so a copy is
                    // kept for the rotation step below.
                    accelerometerValues = event.values.clone();
                }

                // Each magnetic event updates the strength label as well as the stored reading, so
                // the label refreshes at the magnetic sensor's rate.
                if (eventSensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    magneticValues = event.values.clone();


                    if((magneticValues!=null) && (compassView!=null) && (compassView.magneticItem!=null)) {
                        // A null textLines means the label is not set up yet. The text paint,
                        // label object and placement are created once, on the first magnetic
                        // event.
                        if(compassView.magneticItem.textLines == null) {
                            compassView.magneticItem.initTextPaintScaled(3.0F, Color.BLACK);
                            compassView.magneticItem.textLines = new CommonUtils.ChartTextLabel();
                            compassView.magneticItem.placeTextTopLeft();
                        }

                        // 자기장의 세기 출력
                        float x = magneticValues[0];
                        float y = magneticValues[1];
                        float z = magneticValues[2];
                        // Magnitude of the field vector, in microtesla as Android reports it. For
                        // example, x=30, y=0, z=-40 gives sqrt(900+1600)=50, shown as "50.00".
                        double magneticStrength = Math.sqrt(x * x + y * y + z * z);
                        String line = String.format("%.2f", magneticStrength) + " µ(Tesla[테슬라])"; // µ(Tesla[테슬라])
                        compassView.magneticItem.textLines.setLine(0, line);
                    }
                }

                // Runs after every accelerometer or magnetic event once both readings exist,
                // pairing the newest value with the last stored value of the other sensor.
                if (accelerometerValues != null && magneticValues != null) {
                    float[] R = new float[9];
                    float[] I = new float[9];

                    // getRotationMatrix returns false when the readings cannot give a matrix, for
                    // example in free fall. In that case pitch and roll keep their previous
                    // values.
                    if (SensorManager.getRotationMatrix(R, I, accelerometerValues, magneticValues)) {
                        float[] orientationValues = new float[3];
                        SensorManager.getOrientation(R, orientationValues);
                        // getOrientation returns radians: azimuth and roll from -π to π, pitch
                        // from -π/2 to π/2. Each is converted to degrees.
                        azimuth = (float) Math.toDegrees(orientationValues[0]);
                        float pitch = (float) Math.toDegrees(orientationValues[1]);// theta -> pitch값으로 사용할 값
                        float roll = (float) Math.toDegrees(orientationValues[2]);// phi -> roll값으로 사용할 값

                        if (compassView != null) {
                            float angleVal = pitch;
                            // Only the size of the tilt is passed on, so tilting either way gives
                            // the same value. For example, pitch -35.8 becomes 35.8 and is sent as
                            // 35.
                            if (angleVal < 0) {
                                angleVal *= -1;
                            }
                            if (angleVal > 99f) angleVal = 99f;
                            compassView.setPitchValue((int) angleVal);

                            float rollVal = roll;
                            if (rollVal < 0) {
                                rollVal *= -1;
                            }
                            // The cap keeps the value to two digits. For example, a roll of -170
                            // becomes 170 and is then capped to 99.
                            if (rollVal > 99f) rollVal = 99f;
                            compassView.setRollValue((int) rollVal);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure drops only this event. The next event is handled normally.
            e.printStackTrace();
        }
    }

    /**
     * Maps the four SensorManager accuracy codes to bilingual labels. Any other code returns null.
     */
    String accuracyName(int accuracy) {
        String text = null;
        if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
            text = "정확도 높음(Accuracy High)";
        } else if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
            text = "정확도 보통(Accuracy Medium)";
        } else if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
            text = "정확도 낮음(Accuracy Low)";
        } else if (accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
            text = "정확도 신뢰할 수 없음(Accuracy Unreliable)";
        }
        return text;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        try {
            if(sensor!=null) {
                int sensorType = sensor.getType();
                // Only changes on the magnetic-field sensor are acted on. The orientation and
                // accelerometer branches are empty.
                if(sensorType==Sensor.TYPE_ORIENTATION) {
                }
                else if(sensorType==Sensor.TYPE_ACCELEROMETER) {
                }
                else if(sensorType==Sensor.TYPE_MAGNETIC_FIELD) {

                    // The label is stored even when it cannot be shown yet, because textLines
                    // exists only after the first magnetic event.
                    accuracyText = accuracyName(accuracy);
                    if((compassView!=null) && (compassView.magneticItem!=null)) {
                        if(compassView.magneticItem.textLines != null) {
                            compassView.magneticItem.textLines.setLine(1, accuracyText);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAgreement(String agreeText) {
        try {
            // Blank input falls back to the built-in terms text.
            if(CommonUtils.isBlank(agreeText)) {
                agreeText = getAgreementText();
            }

            AlertDialogHelper helper = new AlertDialogHelper(activity);

            helper.positiveCallback = new EventDispatcher();
            helper.positiveCallback.simpleListener = new EventDispatcher.SimpleEventListener() {
                @Override
                public void onEvent() {
                    try {
                        // Agreeing writes a marker to agreed.dat under the shared storage path.
                        CommonUtils.writeFile((byte)1, appState.storagePath, "agreed.dat", 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            helper.negativeCallback = new EventDispatcher();
            // Refusing the terms exits the app through exitApp, the same path as confirming exit
            // on back press.
            helper.negativeCallback.simpleListener = new EventDispatcher.SimpleEventListener() {
                @Override
                public void onEvent() {
                    exitApp();
                }
            };

            // The dialog offers an agree button and an exit button. The two null arguments pass no
            // further options.
            helper.showDialog(true, 0, "이용약관", agreeText, "( 동 의 )", "앱종료", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed Korean terms-of-use text, shown by showAgreement when it is given blank text.
     */
    String getAgreementText() {
        return "제1장 총칙\n" +
                "\n" +
                "제1조 (목적) 이 약관은 acmeapps(이하 “회사”라 합니다)가 모바일 기기를 통해 제공하는 서비스 및 이에 부수하는 네트워크, 웹사이트, 기타 서비스(이하 “서비스”라 합니다)의 이용에 대한 회사와 서비스 이용자의 권리\u318d의무 및 책임사항, 기타 필요한 사항을 규정함을 목적으로 합니다.\n" +
                "\n" +
                "제2조 (용어의 정의) ① 이 약관에서 사용하는 용어의 정의는 다음과 같습니다.\n" +
                " 1. “회사”라 함은 모바일 기기를 통하여 서비스를 제공하는 사업자를 의미합니다.\n" +
                " 2. “회원”이란 이 약관에 따라 이용계약을 체결하고, 회사가 제공하는 서비스를 이용하는 자를 의미합니다.\n" +
                " 3. “임시회원”이란 일부 정보만 제공하고 회사가 제공하는 서비스의 일부만 이용하는 자를 의미합니다.\n" +
                " 4. “모바일 기기”란 콘텐츠를 다운로드 받거나 설치하여 사용할 수 있는 기기로서, 휴대폰, 스마트폰, 휴대정보단말기(PDA), 태블릿 등을 의미합니다. \n" +
                " 5. “콘텐츠”란 모바일 기기로 이용할 수 있도록 회사가 서비스 제공과 관련하여 디지털 방식으로 제작한 유료 또는 무료의 내용물 일체(게임 및 네트워크 서비스, 애플리케이션, 게임 머니, 게임 아이템 등)를 의미합니다. \n" +
                " 6. “오픈마켓”이란 모바일 기기에서 게임 콘텐츠를 설치하고 결제할 수 있도록 구축된 전자상거래 환경을 의미합니다.\n" +
                " 7.  “애플리케이션”이란 회사가 제공하는 서비스를 이용하기 위하여 모바일 기기를 통해 다운로드 받거나 설치하여 사용하는 프로그램 일체를 의미합니다.\n" +
                "② 이 약관에서 사용하는 용어의 정의는 본 조 제1항에서 정하는 것을 제외하고는 관계법령 및 서비스별 정책에서 정하는 바에 의하며, 이에 정하지 아니한 것은 일반적인 상 관례에 따릅니다.\n" +
                "\n" +
                "\n" +
                "제3조 (약관의 효력 및 변경) ① 회사는 이 약관의 내용을 회원이 알 수 있도록 서비스 내 또는 그 연결화면에 게시합니다.\n" +
                "② 회사가 약관을 개정할 경우에는 적용일자 및 개정내용, 개정사유 등을 명시하여 최소한 그 적용일 7일 이전부터 서비스 내 또는 그 연결화면에 게시하여 회원에게 공지합니다. 다만, 변경된 내용이 회원에게 불리하거나 중대한 사항의 변경인 경우에는 그 적용일 30일 이전까지 본문과 같은 방법으로 공지합니다. 이 경우 개정 전 내용과 개정 후 내용을 명확하게 비교하여 회원이 알기 쉽도록 표시합니다.\n" +
                "③ 회사가 약관을 개정할 경우 개정약관 공지 후 개정약관의 적용에 대한 회원의 동의 여부를 확인합니다. 회사는 제2항의 공지 또는 통지를 할 경우 회원이 개정약관에 대해 동의 또는 거부의 의사표시를 하지 않으면 동의한 것으로 볼 수 있다는 내용도 함께 공지 또는 통지를 하며, 회원이 이 약관 시행일까지 거부의 의사표시를 하지 않는다면 개정약관에 동의한 것으로 볼 수 있습니다. 회원이 개정약관에 대해 동의하지 않는 경우 회사 또는 회원은 서비스 이용계약을 해지할 수 있습니다. \n" +
                "④ 회사는 회원이 회사와 이 약관의 내용에 관하여 질의 및 응답을 할 수 있도록 조치를 취합니다.\n" +
                "⑤ 회사는 「전자상거래 등에서의 소비자보호에 관한 법률」, 「약관의 규제에 관한 법률」, 「게임산업진흥에 관한 법률」, 「정보통신망이용촉진 및 정보보호 등에 관한 법률」, 「콘텐츠산업진흥법」 등 관련 법령에 위배하지 않는 범위에서 이 약관을 개정할 수 있습니다.\n" +
                " \n" +
                "제4조 (약관 외 준칙) 이 약관에서 정하지 아니한 사항과 이 약관의 해석에 관하여는 「전자상거래 등에서의 소비자보호에 관한 법률」,「약관의 규제에 관한 법률」,「게임산업진흥에 관한 법률」,「정보통신망이용촉진 및 정보보호 등에 관한 법률」,「콘텐츠산업진흥법」 등 관련 법령 또는 상 관례에 따릅니다.\n" +
                "\n" +
                "제5조 (운영정책) ① 약관을 적용하기 위하여 필요한 사항과 약관에서 구체적 범위를 정하여 위임한 사항을 서비스 운영정책(이하 “운영정책”이라 합니다)으로 정할 수 있습니다. \n" +
                "② 회사는 운영정책의 내용을 회원이 알 수 있도록 서비스 내 또는 그 연결화면에 게시합니다. \n" +
                "\n" +
                "\n" +
                "제6조 (회사의 의무) ① 회사는 관련 법령, 이 약관에서 정하는 권리의 행사 및 의무의 이행을 신의에 따라 성실하게 준수합니다.\n" +
                "② 회사는 계속적이고 안정적인 서비스의 제공을 위하여 서비스 개선을 하던 중 설비에 장애가 생기거나 데이터 등이 멸실\u2024훼손된 때에는 천재지변, 비상사태, 현재의 기술로는 해결이 불가능한 장애나 결함 등 부득이한 사유가 없는 한 지체 없이 이를 수리 또는 복구하도록 최선의 노력을 다합니다.\n" +
                "\n" +
                "제7조 (회사의 면책) ① 회사는 천재지변 또는 이에 준하는 불가항력으로 인하여 서비스를 제공할 수 없는 경우가 생길 수 있습니다.\n" +
                "② 회사는 서비스용 설비의 보수, 교체, 정기점검, 공사 등 기타 이에 준하는 사유로 발생한 손해에 대하여 책임을 지지 않습니다.\n" +
                "③ 회사는 회원의 고의 또는 과실로 인한 서비스 이용의 장애에 대하여는 책임을 지지 않습니다.\n" +
                "④ 회사는 무료로 제공되는 서비스 이용과 관련하여 회원에게 발생한 손해에 대해서는 책임을 지지 않습니다.\n" +
                "⑤ 회사는 회원이 서비스를 이용하여 기대하는 이익을 얻지 못하거나 상실한 것에 대하여 책임을 지지 않습니다.\n" +
                "⑥ 회원이 모바일 기기의 변경, 모바일 기기의 번호 변경, 운영체제(OS) 버전의 변경, 해외 로밍, 통신사 변경 등으로 인해 콘텐츠 전부나 일부의 기능을 이용할 수 없는 경우 회사는 이에 대해 책임을 지지 않습니다.\n" +
                "⑦ 회원이 회사가 제공하는 콘텐츠나 이용정보를 삭제한 경우 회사는 이에 대해 책임을 지지 않습니다.\n" +
                "제8조 (회원의 의무) ① 회원은 회사에서 제공하는 서비스의 이용과 관련하여 다음 각 호에 해당하는 행위를 해서는 안 됩니다.\n" +
                " 1. 회사의 직원이나 운영자를 가장하거나 타인의 명의를 도용하여 글을 게시하거나 메일을 발송하는 행위, 타인으로 가장하거나 타인과의 관계를 허위로 명시하는 행위\n" +
                " 2. 타인을 기망하여 이득을 취하는 행위, 회사의 서비스의 이용과 관련하여 타인에게 피해를 입히는 행위\n" +
                " 3. 회사나 타인의 지적재산권 또는 초상권을 침해하는 행위, 타인의 명예를 훼손하거나 손해를 가하는 행위\n" +
                " 4. 법령에 의하여 전송 또는 게시가 금지된 정보(컴퓨터 프로그램)나 컴퓨터 소프트웨어\u22c5하드웨어 또는 전기통신장비의 정상적인 작동을 방해\u22c5파괴할 목적으로 고안된 바이러스\u22c5컴퓨터 코드\u22c5파일\u22c5프로그램 등을 고의로 전송\u22c5게시\u22c5유포 또는 사용하는 행위\n" +
                " 5. 회사로부터 특별한 권리를 부여 받지 않고 애플리케이션을 변경하거나, 애플리케이션에 다른 프로그램을 추가\u22c5삽입하거나, 서버를 해킹\u22c5역설계하거나, 소스 코드나 애플리케이션 데이터를 유출\u22c5변경하거나, 별도의 서버를 구축하거나, 웹사이트의 일부분을 임의로 변경\u22c5도용하여 회사를 사칭하는 행위\n" +
                " 6. 그 밖에 관련 법령에 위반되거나 선량한 풍속 기타 사회통념에 반하는 행위 \n" +
                "\n" +
                "\n" +
                "제9조 (서비스의 제공) \n" +
                "① 회사는 회원에게 서비스를 제공할 때 이 약관에 정하고 있는 서비스를 포함하여 기타 부가적인 서비스를 함께 제공할 수 있습니다.\n" +
                "\n" +
                "제10조 (서비스의 이용) \n" +
                "① 회사는 모바일 기기를 위한 전용 애플리케이션 또는 네트워크를 이용하여 서비스를 제공합니다. 회원은 애플리케이션을 다운로드 설치하여 서비스를 이용할 수 있습니다.\n" +
                "② 다운로드하여 설치한 애플리케이션 또는 네트워크를 통해 이용하는 서비스의 경우에는 모바일 기기 또는 이동통신사의 특성에 맞도록 제공됩니다. 모바일 기기의 변경\u2024번호 변경 또는 해외 로밍의 경우에는 콘텐츠의 전부 또는 일부의 이용이 불가능할 수 있으며, 이 경우 회사는 책임을 지지 않습니다.\n" +
                "\n" +
                "제11조 (서비스의 변경 및 중단) ① 회사는 원활한 서비스 제공을 위해 운영상 또는 기술상의 필요에 따라 서비스를 변경할 수 있습니다.\n" +
                "\n" +
                "제12조 (광고의 제공) ① 회사는 서비스의 운영과 관련하여 서비스 내에 광고를 게재할 수 있습니다. \n" +
                "② 회사가 제공하는 서비스 중의 배너 또는 링크 등을 통해 타인이 제공하는 광고나 서비스에 연결될 수 있습니다. \n" +
                "③ 제2항에 따라 타인이 제공하는 광고나 서비스에 연결될 경우 해당 영역에서 제공하는 서비스는 회사의 서비스 영역이 아니므로 회사가 신뢰성, 안정성 등을 보장하지 않으며, 그로 인한 회원의 손해에 대하여도 회사는 책임을 지지 않습니다.";
    }
}
